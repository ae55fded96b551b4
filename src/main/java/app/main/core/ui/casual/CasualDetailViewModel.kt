/*
 * Fetches the casual bookings with RxJava. The call runs on the IO scheduler and is delivered on
 * the main thread, so the view can be updated directly.
 */
package app.main.core.ui.casual

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Loads the signed-in parent's casual bookings. */
class CasualDetailViewModel : BasePresenter<CasualDetailView>() {

    /**
     * Results go to the [view] argument, not the presenter's attached view. The centre, user and
     * token are read from the current session at each call.
     */
    fun loadCasualList(view: CasualDetailView) {
        ApiProvider().apiService.getCasualBookings(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showCasualList(it) }, { view.showMessageRes(R.string.msg_network_error) })
    }
}
