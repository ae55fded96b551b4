/*
 * Presenter for a library item: loadEntries fetches, caches and shows the entries, sendMessage
 * posts a comment then reloads, and markLiked changes the cached entries locally. Requests are
 * enqueued asynchronously and reach the view only if one is attached.
 */
package shared.app.core.ui.library.details

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.LibraryEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads a library item's entries and posts comments on it. */
class LibraryDetailsPresenter : BasePresenter<LibraryDetailsView>() {
    /**
     * The last loaded entries; markLiked counts on them and re-shows them without a new request.
     */
    var entries: List<LibraryEntity> = emptyList()

    fun loadEntries(itemId: String, scrollToLast: Boolean) {
        ApiProvider().apiService.getLibraryEntries(
            UserSession2.getCentreId(), itemId, UserSession2.getUserId(), UserSession2.getToken()
        ).enqueue(object : Callback<List<LibraryEntity>> {
            override fun onResponse(call: Call<List<LibraryEntity>>, response: Response<List<LibraryEntity>>) {
                // A non-2xx answer has a null body, so the cache and the list become empty; a
                // transport failure keeps the previous entries.
                entries = response.body() ?: emptyList()
                view?.showLibraryEntries(entries, scrollToLast)
            }

            override fun onFailure(call: Call<List<LibraryEntity>>, t: Throwable) {
                view?.showMessageRes(R.string.msg_network_error)
            }
        })
    }

    fun sendMessage(itemId: String, message: String) {
        // The fields go inside an "item" object: {"item": {"CentreId": ..., "Id": itemId,
        // "Message": message}}, with UserId, Token and Username too.
        val item = JsonObject()
        item.addProperty("CentreId", UserSession2.getCentreId())
        item.addProperty("UserId", UserSession2.getUserId())
        item.addProperty("Token", UserSession2.getToken())
        item.addProperty("Username", UserSession2.getUserName())
        item.addProperty("Id", itemId)
        item.addProperty("Message", message)
        val body = JsonObject()
        body.add("item", item)
        // Loading is hidden on every outcome.
        view?.showLoading()
        ApiProvider().apiService.addLibraryComment(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                view?.hideLoading()
                if (response.isSuccessful) {
                    view?.clearMessageInput()
                    // Reloads rather than adding locally, so the list shows what the server now
                    // holds, and asks the view to scroll to the end.
                    loadEntries(itemId, true)
                } else {
                    view?.showMessageRes(R.string.msg_network_error)
                }
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.hideLoading()
                view?.showMessageRes(R.string.msg_network_error)
            }
        })
    }

    /** Counts the user's like on the entry, and shows the entries again. */
    fun markLiked(entryId: String?) {
        // Every cached entry with that id gains one like, e.g. 3 becomes 4; a null entryId matches
        // entries whose id is null. The objects are changed in place.
        entries.filter { it.id == entryId }.forEach { it.likes = it.likes + 1 }
        view?.showLibraryEntries(entries, false)
    }
}
