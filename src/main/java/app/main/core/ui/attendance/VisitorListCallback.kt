/*
 * Ends the visitor list request on the attendance screen. Either way the loading indicator is
 * hidden first, and then the list or a network error message is shown.
 */
package app.main.core.ui.attendance

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the visitors who are signed in, to pick the one signing out. */
class VisitorListCallback(val presenter: AttendanceModeViewModel) : Callback<List<UserEntity>> {
    override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
        presenter.view?.hideLoading()
        // A non-2xx answer has no body, so the screen gets null here rather than an error message.
        presenter.view?.showVisitorList(response.body())
    }

    override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.showMessageRes(R.string.msg_network_error)
    }
}
