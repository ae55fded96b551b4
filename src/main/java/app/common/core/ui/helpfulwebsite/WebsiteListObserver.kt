/*
 * Ends the website load: hides loading, then shows the list or a network error message.
 */
package app.common.core.ui.helpfulwebsite

import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands the centre's websites to the screen. */
class WebsiteListObserver(private val viewModel: HelpfulWebsiteViewModel) : Callback<List<SettingEntity>> {
    override fun onResponse(call: Call<List<SettingEntity>>, response: Response<List<SettingEntity>>) {
        viewModel.view?.hideLoading()
        // A missing body becomes an empty list, so the screen always gets a list, whatever the
        // status.
        viewModel.view?.showWebsites(response.body() ?: emptyList())
    }

    override fun onFailure(call: Call<List<SettingEntity>>, t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
