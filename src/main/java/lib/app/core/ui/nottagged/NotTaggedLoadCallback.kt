/*
 * Retrofit callback that hands the not-tagged children to the view model's view; each call is
 * skipped when no view is attached.
 */
package lib.app.core.ui.nottagged

import au.com.dortelio.entity.UserEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Answer to the not-tagged request: shows the children, or the failure as a message. */
class NotTaggedLoadCallback(private val viewModel: NotTaggedViewModel) : Callback<List<@JvmSuppressWildcards UserEntity>> {

    override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
        // A non-2xx answer goes down the failure path, with the HTTP reason phrase as its message.
        if (!response.isSuccessful) {
            onFailure(call, Exception(response.message()))
            return
        }
        viewModel.view?.hideLoading()
        // A missing body shows an empty list.
        viewModel.view?.showUsers(response.body().orEmpty())
    }

    override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessage(t.message ?: "")
    }
}
