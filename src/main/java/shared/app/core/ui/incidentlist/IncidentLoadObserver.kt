/*
 * RxJava observer for the injury load, driving the view through the presenter.
 */
package shared.app.core.ui.incidentlist

import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Hands the loaded injury reports to the list; a failed load is told to the user. */
class IncidentLoadObserver(val presenter: IncidentListPresenter) : Observer<List<InjuryEntity>> {

    /**
     * The Disposable is not kept.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(incidents: List<InjuryEntity>) {
        // Loading stays shown here; it is hidden on onComplete or onError, after all emissions.
        presenter.view?.showIncidents(incidents)
    }

    override fun onError(e: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.showMessageRes(R.string.msg_network_error)
    }

    override fun onComplete() {
        presenter.view?.hideLoading()
    }
}
