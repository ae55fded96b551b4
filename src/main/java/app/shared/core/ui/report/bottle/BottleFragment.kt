/*
 * Bottles report page built on ReportPageFragment. It lists the room's children through
 * loadChildren, which filters them in the app, shows each child's room as the detail line, and
 * sends the typed amount through updateBottles.
 */
package app.shared.core.ui.report.bottle

import android.content.Intent
import app.shared.core.ui.report.reports.ReportPageFragment
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.bottlesdetail.BottleDetailActivity

/** The bottles page: the room's children; the amount typed is recorded as a bottle for the child tapped. */
class BottleFragment : ReportPageFragment<UserEntity>() {
    override val hintRes = R.string.hint_bottle_amount

    override fun load(roomId: String) = loadChildren(roomId, ::show)

    override fun title(item: UserEntity) = item.name

    override fun detail(item: UserEntity) = item.roomName

    /**
     * The body nests the fields under "bottles", with the trimmed text sent as a string under
     * "Amount".
     */
    override fun record(item: UserEntity, value: String) = api().updateBottles(body("bottles", item.id, item.name, "Amount", value))

    /** Opens the day's bottle records. */
    override fun onPostLoad() {
        startActivity(Intent(baseActivity, BottleDetailActivity::class.java))
    }
}
