/*
 * Any load error shows the network message and then passes null to showInjury, the same method
 * that receives a loaded report.
 */
package app.client.core.ui.injuryreport

import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

/** A report that could not be loaded: the form says so and closes. */
class InjuryDetailErrorConsumer(val presenter: InjuryReportPresenter) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        presenter.view?.showMessageRes(R.string.msg_network_error)
        presenter.view?.showInjury(null)
    }
}
