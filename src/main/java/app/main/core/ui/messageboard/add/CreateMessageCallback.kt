/*
 * Reports the result of the create-message call to the add-message screen.
 */
package app.main.core.ui.messageboard.add

import au.com.dortelio.entity.BaseEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The server's answer to a new message. */
class CreateMessageCallback(val viewModel: AddMessageViewModel) : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        // Success follows the HTTP status. The server's own message is preferred; a 500 with no
        // body shows its status message instead.
        viewModel.view?.onPostResult(response.isSuccessful, response.body()?.message ?: response.message())
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        // A network failure reports false with the throwable's message, or an empty text.
        viewModel.view?.onPostResult(false, t.message ?: "")
    }
}
