/*
 * Ends the loading state on any answer, then passes the user to onPinChecked, or null for an error
 * status or empty body; a failed call shows the network error instead.
 */
package app.main.core.ui.attendance

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands the answer to a parent's PIN ([code]) to the screen. */
class PinCheckCallback(val presenter: AttendanceModeViewModel, val code: String) : Callback<UserEntity> {
    override fun onResponse(call: Call<UserEntity>, response: Response<UserEntity>) {
        presenter.view?.hideLoading()
        presenter.view?.onPinChecked(response.body())
    }

    override fun onFailure(call: Call<UserEntity>, t: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.showMessageRes(R.string.msg_network_error)
    }
}
