/*
 * Closes a note save: loading is hidden and the screen learns whether the save worked.
 */
package app.common.core.ui.privatenotes.add

import au.com.dortelio.entity.BaseEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The server's answer to a new note. */
class NoteUploadObserver(val presenter: AddPrivateNotePresenter) : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        presenter.view?.hideLoading()
        // Any 2xx status counts as saved, whatever the body holds.
        presenter.view?.onNoteSaved(response.isSuccessful)
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.onNoteSaved(false)
    }
}
