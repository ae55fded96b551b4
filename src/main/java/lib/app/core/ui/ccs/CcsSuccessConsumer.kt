/*
 * Fills the screen reached through the view model with a TwoLineAdapter. Each row shows the child
 * on the first line, and the percentage and hours formatted by ccs_entitlement on the second.
 */
package lib.app.core.ui.ccs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.ui.report.reports.TwoLineAdapter
import au.com.dortelio.entity.CcsEntity
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

/** Lists the loaded entitlements on the screen, a row each child, or says there are none. */
class CcsSuccessConsumer(private val viewModel: CcsViewModel) : Consumer<List<CcsEntity>> {

    override fun accept(entitlements: List<CcsEntity>) {
        // Nothing is drawn if the screen detached before the load finished.
        val view = viewModel.view ?: return
        view.hideLoading()
        view.findViewById<View>(R.id.ccs_tv_empty).visibility = if (entitlements.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.ccs_rv).adapter = TwoLineAdapter(entitlements, { it.child }, {
            String.format(view.getString(R.string.ccs_entitlement), it.percentage, it.hours)
        })
    }
}
