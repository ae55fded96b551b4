/*
 * Fetches one page of market items for the signed-in user and passes it to the view with the
 * loadMore flag. The view can then tell a first page, which replaces the list, from a further one,
 * which is added to it. The filter and offset go to the server unchanged.
 */
package app.shared.main.ui.market.list

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.MarketEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the market's items with a filter ("latest", "oldest", "free", "myitems", "centre"), from [offset] on. */
class MarketListingPresenter : BasePresenter<MarketListingView>() {

    /**
     * loadMore is never sent to the server; it is only handed back to the view with the result.
     */
    fun loadItems(loadMore: Boolean = false, filter: String, offset: Int = 0) {
        ApiProvider().apiService.getMarketItems(
            UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken(), filter, offset
        ).enqueue(object : Callback<List<MarketEntity>> {
            override fun onResponse(call: Call<List<MarketEntity>>, response: Response<List<MarketEntity>>) {
                // A non-2xx answer gives a null body, which is passed on without a message.
                view?.showItems(response.body(), loadMore)
            }

            override fun onFailure(call: Call<List<MarketEntity>>, t: Throwable) {
                view?.showMessageRes(R.string.msg_network_error)
                view?.showItems(null, loadMore)
            }
        })
    }
}
