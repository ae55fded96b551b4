/*
 * Loads the sunscreen report and shows its records as returned, since the mapping passed to shows
 * is the identity.
 */
package au.com.dortelio.ui.sunscreendetail

import app.shared.core.ui.report.reports.RecordListActivity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R

/** The day's sunscreen applications. */
class SunscreenDetailActivity : RecordListActivity() {
    override val titleRes = R.string.title_sunscreen_details

    override fun load() = api().getSunscreenReport(centreId(), userId(), token()).enqueue(shows<List<ReportEntity>> { it })
}
