/*
 * Fetches one page of the centre's timeline for the attached HomeView and hands it back as a list
 * of MediaEntity, or reports a failure. The request is built from the signed-in session's user id,
 * token and centre id, and the reply comes back as a raw body that is parsed here with Gson. The
 * view gets the same skip it was asked with, so it can tell the first page from later ones.
 */
package g.a.a.a.n0

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.MediaEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the signed-in user's timeline of the centre from timeline/getfiltered. */
class HomePresenter : BasePresenter<HomeView>() {

    /** [filter] "-" asks for every post. */
    fun loadTimeline(filter: String, skip: Int) {
        // Every request asks for PAGE_SIZE posts; skip is passed through unchanged, after the
        // filter.
        ApiProvider().apiService.getFilteredTimeline(
            UserSession2.getUserId(),
            UserSession2.getToken(),
            UserSession2.getCentreId(),
            filter,
            PAGE_SIZE,
            skip
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                // An error status and an empty body are handled alike: the view hears of a failure
                // and nothing is parsed.
                if (!response.isSuccessful || body == null) {
                    view?.onTimelineFailed()
                    return
                }
                // The endpoint answers with the raw body: a JSON list of posts.
                val json = body.use { it.string() }
                // Gson yields null for an empty document, so the elvis falls back to an empty list
                // and the view still receives a page.
                val posts = Gson().fromJson<List<MediaEntity>>(
                    json, object : TypeToken<ArrayList<MediaEntity>>() {}.type
                ) ?: arrayListOf()
                view?.showTimeline(posts, skip)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view?.onTimelineFailed()
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
