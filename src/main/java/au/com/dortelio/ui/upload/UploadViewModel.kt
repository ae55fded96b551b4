/*
 * Builds the post body from the session and the given text and media, wraps it under a "post" key,
 * and sends it to addMediaPost; the attached view gets the outcome as a single boolean.
 */
package au.com.dortelio.ui.upload

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Posts a new timeline post to media/post, with the uploaded media's URLs. */
class UploadViewModel : BasePresenter<UploadView>() {

    /**
     * [mediaUrl] is the uploaded files' URLs, comma-separated, empty for a text post; [mediaType]
     * is as the upload service names it ("text" for none).
     */
    fun post(text: String, mediaUrl: String, mediaType: String) {
        val post = JsonObject()
        post.addProperty("CentreId", UserSession2.getCentreId())
        post.addProperty("Centre", UserSession2.getCentreName())
        post.addProperty("UserId", UserSession2.getUserId())
        post.addProperty("Token", UserSession2.getToken())
        post.addProperty("UserName", UserSession2.getUserName())
        post.addProperty("Post", text)
        post.addProperty("MediaUrl", mediaUrl)
        post.addProperty("MediaType", mediaType)
        // The fields are nested one level down, under "post", in the body that is actually sent.
        val body = JsonObject()
        body.add("post", post)
        ApiProvider().apiService.addMediaPost(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                // Success needs both a 2xx status and a parsed body; an error status or an empty
                // body reports failure, as does a transport failure below.
                view?.onPostResult(response.isSuccessful && response.body() != null)
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.onPostResult(false)
            }
        })
    }
}
