/*
 * Sends three independent Retrofit calls that take the centre id, user id and token from
 * UserSession2. Each reports to the view asynchronously through view?, so an answer arriving while
 * no view is attached is dropped. A network failure gives a network-error message and a null
 * result. An HTTP error reaches onResponse instead, with a null body and no message.
 */
package app.shared.main.ui.market.details

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.CommentEntity
import au.com.dortelio.entity.MarketEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads a market item and its comments, and posts a comment on it. */
class MarketItemDetailPresenter : BasePresenter<MarketItemDetailView>() {

    fun loadItem(itemId: String) {
        ApiProvider().apiService.getMarketItem(
            UserSession2.getCentreId(), itemId, UserSession2.getUserId(), UserSession2.getToken()
        ).enqueue(object : Callback<MarketEntity> {
            override fun onResponse(call: Call<MarketEntity>, response: Response<MarketEntity>) {
                // body() is null for a non-2xx answer, so the view also gets null then, without
                // the network-error message.
                view?.showItem(response.body())
            }

            override fun onFailure(call: Call<MarketEntity>, t: Throwable) {
                view?.showMessageRes(R.string.msg_network_error)
                view?.showItem(null)
            }
        })
    }

    fun loadComments(itemId: String) {
        ApiProvider().apiService.getMarketComments(
            UserSession2.getCentreId(), itemId, UserSession2.getUserId(), UserSession2.getToken()
        ).enqueue(object : Callback<List<CommentEntity>> {
            override fun onResponse(call: Call<List<CommentEntity>>, response: Response<List<CommentEntity>>) {
                view?.showComments(response.body())
            }

            override fun onFailure(call: Call<List<CommentEntity>>, t: Throwable) {
                // Unlike loadItem, a failed comment load shows no message; the view just gets
                // null.
                view?.showComments(null)
            }
        })
    }

    fun postComment(itemId: String, comment: String) {
        // The fields are nested under "item", giving {"item": {"CentreId", "UserId", "Token",
        // "Username", "Id", "Comment"}}; the item id and text come from the caller, the rest from
        // the session.
        val item = JsonObject()
        item.addProperty("CentreId", UserSession2.getCentreId())
        item.addProperty("UserId", UserSession2.getUserId())
        item.addProperty("Token", UserSession2.getToken())
        item.addProperty("Username", UserSession2.getUserName())
        item.addProperty("Id", itemId)
        item.addProperty("Comment", comment)
        val body = JsonObject()
        body.add("item", item)
        ApiProvider().apiService.addMarketComment(body).enqueue(object : Callback<CommentEntity> {
            override fun onResponse(call: Call<CommentEntity>, response: Response<CommentEntity>) {
                // A non-2xx answer gives status false with a null entity, the same as a network
                // failure but without the message.
                view?.onCommentPosted(response.isSuccessful, response.body())
            }

            override fun onFailure(call: Call<CommentEntity>, t: Throwable) {
                view?.showMessageRes(R.string.msg_network_error)
                view?.onCommentPosted(false, null)
            }
        })
    }
}
