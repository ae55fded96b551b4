/*
 * Retrofit callback for the attendance reload: any response, even an error status whose body is
 * null, goes to showChildren; only a failed call shows the network error, and a detached view gets
 * nothing.
 */
package app.casual.ui.parentsign

import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the parent's children with today's attendance. */
class SignInObserver(val viewModel: ParentSignChildrenInViewModel) : Callback<List<ReportEntity>> {
    override fun onResponse(call: Call<List<ReportEntity>>, response: Response<List<ReportEntity>>) {
        viewModel.view?.showChildren(response.body())
    }

    override fun onFailure(call: Call<List<ReportEntity>>, t: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
