/*
 * Nappy changes page built on ReportPageFragment. Unlike the children pages, it asks the server
 * for the room's list, passing "all" through as the room id, and the answer goes to the shared
 * loaded callback.
 */
package app.shared.core.ui.report.nappy

import app.shared.core.ui.report.reports.ReportPageFragment
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R

/** The nappy changes page: the room's children with the day's changes; the change typed is recorded for the child tapped. */
class NappyChangesFragment : ReportPageFragment<UserEntity>() {
    override val hintRes = R.string.hint_nappy_change

    override fun load(roomId: String) = api().getNappyChangesByRoom(centreId(), userId(), token(), roomId).enqueue(loaded)

    override fun title(item: UserEntity) = item.name

    /**
     * The detail line is the child's nappy text from that answer; the row hides it when it is
     * empty.
     */
    override fun detail(item: UserEntity) = item.nappy

    override fun record(item: UserEntity, value: String) = api().updateNappyChange(body("nappy", item.id, item.name, "Type", value))
}
