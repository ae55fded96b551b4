/*
 * Lists today's nappy changes through one call on the shared record-list screen.
 */
package au.com.dortelio.ui.nappydetails

import app.shared.core.ui.report.reports.RecordListActivity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R

/** The day's nappy changes in every room. */
class NappyDetailActivity : RecordListActivity() {
    override val titleRes = R.string.title_nappy_details

    /**
     * The lambda passed to shows returns the fetched list unchanged.
     */
    override fun load() = api().getNappyChangesToday(centreId(), userId(), token(), "-").enqueue(shows<List<ReportEntity>> { it })
}
