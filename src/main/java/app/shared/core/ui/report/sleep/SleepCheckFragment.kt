/*
 * Sleep check page built on ReportPageFragment. It adds a second spinner of sleep positions taken
 * from the sleep_positions array and records the picked position along with the typed time. Each
 * child's detail line joins the day's sleep records through describe. A record's answer goes to a
 * SleepRecordCallback, built with the item, the value and a SleepReportListener on this page,
 * instead of the base reload.
 */
package app.shared.core.ui.report.sleep

import android.view.View
import android.widget.Spinner
import app.shared.core.ui.report.reports.ReportPageFragment
import app.shared.core.ui.report.reports.describe
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import sleep.SleepOptionsAdapter
import sleep.SleepRecordCallback
import sleep.SleepReportListener

/**
 * The sleep check page: the room's children with the day's checks; the position picked is recorded
 * for the child tapped, at the time typed (now when it is left empty or unreadable).
 */
class SleepCheckFragment : ReportPageFragment<UserEntity>() {
    lateinit var positionSpinner: Spinner

    override val hintRes = R.string.hint_sleep_time

    override fun setupViews() {
        // The base setup runs first, then the position spinner is added to its layout.
        super.setupViews()
        val header = BaseEntity().also {
            it.isChecked = true
            it.groupTitle = getString(R.string.sleep_position)
        }
        // Index 0 is a header entry marked isChecked, and the positions follow from index 1.
        val options = listOf(header) + resources.getStringArray(R.array.sleep_positions).map { position ->
            BaseEntity().also { it.groupTitle = position }
        }
        positionSpinner = rootView.findViewById(R.id.report_page_spn_option)
        positionSpinner.visibility = View.VISIBLE
        positionSpinner.adapter = SleepOptionsAdapter(baseActivity, options)
        // The spinner starts on the first real position, not on the header.
        positionSpinner.setSelection(1)
    }

    override fun load(roomId: String) = api().getNappyChangesByRoom(centreId(), userId(), token(), roomId).enqueue(loaded)

    override fun title(item: UserEntity) = item.name

    /**
     * Example: records "Back · 1:00 PM" and "Side · 1:30 PM" give "Back · 1:00 PM, Side · 1:30
     * PM"; with no records the line is empty and hidden.
     */
    override fun detail(item: UserEntity) = item.sleep.orEmpty().joinToString(", ") { describe(it) }

    override fun record(item: UserEntity, value: String): Call<BaseEntity> {
        item.nappy = (positionSpinner.selectedItem as BaseEntity).groupTitle
        val body = body("sleep", item.id, item.name, "Time", value)
        // Position goes inside the "sleep" object, next to the typed time under "Time".
        body.getAsJsonObject("sleep").addProperty("Position", item.nappy)
        return api().updateSleepCheck(body)
    }

    override fun recorded(item: UserEntity, value: String): Callback<BaseEntity> =
        SleepRecordCallback(item, value, SleepReportListener(this))

    fun showRecorded(position: String) {
        showMessage(getString(R.string.msg_sleep_recorded, position))
        // Rebinds the rows already shown instead of asking for the list again.
        listView.adapter?.notifyDataSetChanged()
    }
}
