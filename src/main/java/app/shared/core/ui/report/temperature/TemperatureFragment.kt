/*
 * Temperature checks page built on ReportPageFragment. It lists the room's children through
 * loadChildren, shows each child's room as the detail line, and sends the typed value through
 * updateTemperature.
 */
package app.shared.core.ui.report.temperature

import app.shared.core.ui.report.reports.ReportPageFragment
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R

/** The temperature checks page: the room's children; the temperature typed is recorded for the child tapped. */
class TemperatureFragment : ReportPageFragment<UserEntity>() {
    override val hintRes = R.string.hint_temperature

    override fun load(roomId: String) = loadChildren(roomId, ::show)

    override fun title(item: UserEntity) = item.name

    override fun detail(item: UserEntity) = item.roomName

    /**
     * The body nests the fields under "temperature", with the trimmed text sent as a string under
     * "Temperature".
     */
    override fun record(item: UserEntity, value: String) = api().updateTemperature(body("temperature", item.id, item.name, "Temperature", value))
}
