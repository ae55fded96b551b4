/*
 * Retrofit callback for one page of media; isPaging is handed back unchanged with every result,
 * failures included.
 */
package shared.app.main.ui.childcollage

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Gets a page of the collage's media; a failure shows the error and no media. */
class ChildCollageLoadObserver(val viewModel: ChildCollageViewModel, val isPaging: Boolean) :
    Callback<List<MediaEntity>> {

    override fun onResponse(call: Call<List<MediaEntity>>, response: Response<List<MediaEntity>>) {
        // A response without a body, such as an error status, reaches the view as null, just as a
        // network failure does; a body is copied into an ArrayList.
        viewModel.view?.onMediaLoaded(response.body()?.let { ArrayList(it) }, isPaging)
    }

    override fun onFailure(call: Call<List<MediaEntity>>, t: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
        viewModel.view?.onMediaLoaded(null, isPaging)
    }
}
