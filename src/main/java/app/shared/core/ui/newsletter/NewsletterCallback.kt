/*
 * Retrofit callback for the newsletter list. Any HTTP response hides loading and passes body() to
 * the view; Retrofit makes body() null for an error status. A network failure shows the network
 * error instead.
 */
package app.shared.core.ui.newsletter

import au.com.dortelio.entity.DiaryEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the centre's newsletters as the server lists them. */
class NewsletterCallback(val viewModel: NewsletterViewModel) : Callback<List<DiaryEntity>> {
    override fun onResponse(call: Call<List<DiaryEntity>>, response: Response<List<DiaryEntity>>) {
        viewModel.view?.hideLoading()
        viewModel.view?.showNewsletters(response.body())
    }

    override fun onFailure(call: Call<List<DiaryEntity>>, t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
