/*
 * Relays the reply of a re-enrolment info request to whichever view the view model currently
 * holds.
 */
package g.a.a.a.t1

import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Gets the centre's re-enrolment details and session times; a failure gives the screen none. */
class ReEnrolmentCallback(val viewModel: ReEnrolmentViewModel) : Callback<InfoEntity> {
    override fun onResponse(call: Call<InfoEntity>, response: Response<InfoEntity>) {
        // An error status gives a null body, so the screen receives null here without any message,
        // unlike a network failure.
        viewModel.view?.showEnrolmentInfo(response.body())
    }

    override fun onFailure(call: Call<InfoEntity>, t: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
        viewModel.view?.showEnrolmentInfo(null)
    }
}
