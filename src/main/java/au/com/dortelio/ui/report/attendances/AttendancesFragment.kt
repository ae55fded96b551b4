/*
 * Fetches per-child reports for one day, held in date as yyyy-MM-dd, and turns each into a row
 * named by the child. load runs the request on the io scheduler and hands the rows to show, or the
 * error to failed, on the main thread.
 */
package au.com.dortelio.ui.report.attendances

import android.app.DatePickerDialog
import android.text.format.DateFormat
import app.shared.core.ui.report.reports.ReportPageFragment
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale

/**
 * The attendances page: each child's sheet for the day given as "attendance_date" (today without
 * it), showing whether the child attends; tapping a child records the child as attending that day.
 */
class AttendancesFragment : ReportPageFragment<ReportEntity>() {
    var date = ""

    override val hintRes = 0

    override fun setupViews() {
        // Set before super.setupViews so the day is ready for the base setup; without the argument
        // the day is today.
        date = arguments?.getString("attendance_date") ?: DateFormat.format("yyyy-MM-dd", Date()).toString()
        super.setupViews()
    }

    override fun load(roomId: String) {
        // The room id "all" is sent as "-"; any other id passes through unchanged.
        api().getReports(centreId(), userId(), token(), date, if (roomId == "all") "-" else roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { failed(it) })
    }

    override fun title(item: ReportEntity) = item.child

    override fun detail(item: ReportEntity): String = getString(
        if (item.attendances.orEmpty().any { it.isAttending }) R.string.label_attending else R.string.label_not_attending
    )

    override fun record(item: ReportEntity, value: String) =
        api().updateAttendances(body("attendance", item.childId, item.child, "AttendanceDate", date))

    /** Picks the day whose attendances are shown. */
    override fun onPostLoad() {
        // The picker's month is zero-based: a stored month 3 opens the picker on 2, and the
        // callback adds 1 back before the date is rewritten and the page reloads.
        val parts = date.split("-").map { it.toInt() }
        DatePickerDialog(baseActivity, { _, year, month, day ->
            date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            reload()
        }, parts[0], parts[1] - 1, parts[2]).show()
    }
}
