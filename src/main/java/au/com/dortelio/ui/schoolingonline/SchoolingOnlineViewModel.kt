/*
 * Fetches the centre's video feed with the session's centre, user and token, and hands the result
 * to whichever view is attached when the response arrives.
 */
package au.com.dortelio.ui.schoolingonline

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.YoutubeFeed
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the centre's schooling online videos. */
class SchoolingOnlineViewModel : BasePresenter<SchoolingOnlineView>() {

    fun loadFeeds() {
        ApiProvider().apiService.getYoutubeFeeds(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .enqueue(object : Callback<List<YoutubeFeed>> {
                override fun onResponse(call: Call<List<YoutubeFeed>>, response: Response<List<YoutubeFeed>>) {
                    // An error status gives a null body and shows as an empty list; with no view
                    // attached, the result is dropped.
                    view?.showFeeds(response.body().orEmpty().toMutableList())
                }

                override fun onFailure(call: Call<List<YoutubeFeed>>, t: Throwable) {
                    view?.showMessageRes(R.string.msg_network_error)
                }
            })
    }
}
