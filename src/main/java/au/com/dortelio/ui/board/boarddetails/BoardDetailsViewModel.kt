/*
 * Adds and renames a board's lists through the API and reports back to the screen, showing and
 * hiding the loading dialog around each call. Both calls send the same body shape, built by body.
 * A refused code and a network failure both reach the screen as a plain false.
 */
package au.com.dortelio.ui.board.boarddetails

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BoardDetailsViewModel : BasePresenter<BoardDetailsView>() {

    /** Adds a list named [name] to board [boardId]. */
    fun addList(boardId: String, name: String) {
        // view is null while the screen is being recreated, so a reply arriving then is dropped
        // rather than reaching a dead screen.
        view?.showLoading()
        ApiProvider().apiService.addBoardList(body(boardId, null, name)).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                view?.hideLoading()
                view?.onListAdded(response.isSuccessful)
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.hideLoading()
                view?.onListAdded(false)
            }
        })
    }

    /** Renames list [listId], the board's column [position], to [name]. */
    fun updateList(boardId: String, listId: String, name: String, position: Int) {
        view?.showLoading()
        ApiProvider().apiService.updateBoardList(body(boardId, listId, name)).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                view?.hideLoading()
                // The position and name are handed back unchanged, so the screen can update that
                // column's header.
                view?.onListUpdated(position, name, response.isSuccessful)
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.hideLoading()
                view?.onListUpdated(position, name, false)
            }
        })
    }

    private fun body(boardId: String, listId: String?, name: String): JsonObject {
        val list = JsonObject()
        list.addProperty("CentreId", UserSession2.getCentreId())
        list.addProperty("UserId", UserSession2.getUserId())
        list.addProperty("Token", UserSession2.getToken())
        list.addProperty("BoardId", boardId)
        // Null when adding, since the list has no id yet.
        list.addProperty("ListId", listId)
        list.addProperty("Name", name)
        val body = JsonObject()
        body.add("list", list)
        return body
    }
}
