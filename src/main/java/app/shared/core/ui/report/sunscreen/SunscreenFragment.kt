/*
 * Sunscreen page built on ReportPageFragment. It lists the room's children through loadChildren,
 * shows each child's room as the detail line, and sends the typed time through updateSunscreen.
 */
package app.shared.core.ui.report.sunscreen

import app.shared.core.ui.report.reports.ReportPageFragment
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R

/** The sunscreen page: the room's children; the time typed is recorded as a sunscreen application for the child tapped. */
class SunscreenFragment : ReportPageFragment<UserEntity>() {
    override val hintRes = R.string.hint_sunscreen_time

    override fun load(roomId: String) = loadChildren(roomId, ::show)

    override fun title(item: UserEntity) = item.name

    override fun detail(item: UserEntity) = item.roomName

    /**
     * The body nests the fields under "sunscreen", with the trimmed text under "AppliedTime".
     */
    override fun record(item: UserEntity, value: String) = api().updateSunscreen(body("sunscreen", item.id, item.name, "AppliedTime", value))
}
