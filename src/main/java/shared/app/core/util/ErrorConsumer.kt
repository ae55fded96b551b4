/*
 * Any RxJava error ends the screen's loading state and shows the generic network error message,
 * whatever kind of throwable arrived.
 */
package shared.app.core.util

import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import io.reactivex.functions.Consumer

/** A request that failed: the screen stops loading and says so. */
class ErrorConsumer(val activity: BaseActivity) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        activity.hideLoading()
        activity.showMessageRes(R.string.msg_network_error)
    }
}
