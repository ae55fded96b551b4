/*
 * Loads the temperature checks and hands the list unchanged to the shared record list, whose
 * mapping here is the identity.
 */
package au.com.dortelio.ui.temperaturedetails

import app.shared.core.ui.report.reports.RecordListActivity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R

/** The day's temperature checks. */
class TemperatureDetailActivity : RecordListActivity() {
    override val titleRes = R.string.title_temperature_details

    override fun load() = api().getTemperatureChecks(centreId(), userId(), token()).enqueue(shows<List<ReportEntity>> { it })
}
