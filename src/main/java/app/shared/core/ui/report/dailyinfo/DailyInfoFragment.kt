/*
 * Daily information page built on ReportPageFragment. It lists the room's children through
 * loadChildren, which filters them in the app, shows each child's room as the detail line, and
 * sends the typed note through updateDailyInformation.
 */
package app.shared.core.ui.report.dailyinfo

import android.content.Intent
import app.shared.core.ui.report.reports.ReportPageFragment
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.dailyinfodetail.DailyInfoDetailActivity

/** The daily information page: the room's children; the note typed is recorded as the daily information of the child tapped. */
class DailyInfoFragment : ReportPageFragment<UserEntity>() {
    override val hintRes = R.string.hint_daily_info

    override fun load(roomId: String) = loadChildren(roomId, ::show)

    override fun title(item: UserEntity) = item.name

    override fun detail(item: UserEntity) = item.roomName

    /**
     * The body nests the fields under "dailyinfo", with the trimmed text under "Notes".
     */
    override fun record(item: UserEntity, value: String) =
        api().updateDailyInformation(body("dailyinfo", item.id, item.name, "Notes", value))

    /** Opens the daily information report. */
    override fun onPostLoad() {
        startActivity(Intent(baseActivity, DailyInfoDetailActivity::class.java))
    }
}
