/*
 * Callback for loading one message by id. It stops the loading indicator, then hands the view a
 * one-item list that replaces the list rather than adding to it.
 */
package app.core.shared.ui.messageboard.list

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the one message asked for; a message that no longer exists gives nothing to show. */
class ProgramDetailObserver(val viewModel: MessageListViewModel) : Callback<MediaEntity> {
    override fun onResponse(call: Call<MediaEntity>, response: Response<MediaEntity>) {
        viewModel.view?.hideLoading()
        // A null body, as an error status gives, passes null instead of a list.
        viewModel.view?.onMessagesLoaded(response.body()?.let { arrayListOf(it) }, false)
    }

    override fun onFailure(call: Call<MediaEntity>, t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
