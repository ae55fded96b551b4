/*
 * Loads every room's children through getNappyChangesByRoom with "all", takes each child's sleep
 * checks, sets the child's name on each, and merges them into one list sorted by timestamp; checks
 * without a timestamp sort first.
 */
package au.com.dortelio.ui.sleepcheckdetails

import app.shared.core.ui.report.reports.RecordListActivity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R

/** The day's sleep checks of every child, in order of time. */
class SleepCheckDetailsActivity : RecordListActivity() {
    override val titleRes = R.string.title_sleep_check_details

    override fun load() = api().getNappyChangesByRoom(centreId(), userId(), token(), "all")
        .enqueue(shows<List<UserEntity>> { children ->
            children.flatMap { child -> child.sleep.orEmpty().onEach { it.child = child.name } }
                .sortedBy { it.timestamp?.date }
        })
}
