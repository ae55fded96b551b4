/*
 * Retrofit callback for the not-attending request, which always hides loading first. A successful
 * status shows the recorded message and then closes the screen. An error status shows the refused
 * message and keeps the screen open. A network failure shows the network error.
 */
package app.shared.core.ui.notattending

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Closes the screen once the day is recorded as not attending; a refusal is shown. */
class NotAttendingCallback(val viewModel: NotAttendingViewModel) : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        viewModel.view?.hideLoading()
        if (response.isSuccessful) {
            viewModel.view?.showMessageRes(R.string.msg_not_attending_recorded)
            viewModel.view?.closeScreen()
        } else {
            viewModel.view?.showMessageRes(R.string.msg_not_attending_refused)
        }
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
