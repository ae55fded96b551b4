/*
 * addItem puts the session's centre, user and token together with the book's fields in a request
 * object under "item", shows loading, and sends it. On either outcome loading is hidden and the
 * view is told whether the book was added. A null field, such as a missing thumbnail, goes out as
 * a JSON null.
 */
package app.core.common.ui.library.add

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.LibraryEntity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Adds a book to the centre's library. */
class AddLibraryItemViewModel : BasePresenter<AddLibraryItemView>() {

    fun addItem(item: LibraryEntity) {
        val body = JsonObject()
        val request = JsonObject()
        request.addProperty("CentreId", UserSession2.getCentreId())
        request.addProperty("UserId", UserSession2.getUserId())
        request.addProperty("Token", UserSession2.getToken())
        request.addProperty("Title", item.title)
        request.addProperty("Description", item.description)
        request.addProperty("Author", item.author)
        request.addProperty("Thumbnail", item.thumbnail)
        request.addProperty("IsbnNumber", item.isbnNumber)
        body.add("item", request)
        view?.showLoading()
        ApiProvider().apiService.addLibraryItem(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                view?.hideLoading()
                // An error status or an empty body counts as not added, the same as a network
                // failure.
                view?.onLibraryItemAdded(response.isSuccessful && response.body() != null)
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.hideLoading()
                view?.onLibraryItemAdded(false)
            }
        })
    }
}
