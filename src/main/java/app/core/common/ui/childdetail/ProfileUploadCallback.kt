/*
 * Passed to the upload as its listener, it acts only on the outcome code and ignores progress. The
 * image address is the media base string, then "image/", the path and a time query; a path of
 * abc.jpg gives the base, then image/abc.jpg?t= and the current milliseconds. urls is the caller's
 * own list, so the added path shows up in it. Both results reach the screen through the
 * presenter's view, which may be gone by then.
 */
package app.core.common.ui.childdetail

import android.os.Bundle
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity

/**
 * Gets the outcome (code 201) of the child's profile photo upload. An empty path is a failure;
 * otherwise the path is kept in [urls] and the screen shows the new photo from the media address.
 */
class ProfileUploadCallback(
    val presenter: ChildDetailPresenter,
    val urls: ArrayList<String>,
    val childId: String,
    val activity: BaseActivity
) : UploadResultReceiver.MediaPickerListener {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode != 201) return
        val path = resultData?.getString("intent_upload_service_media_url") ?: ""
        if (path.isEmpty()) {
            presenter.view?.showProfileResult(false, activity.getString(R.string.msg_profile_upload_failed), "")
            return
        }
        urls.add(path)
        // The photo keeps its address when replaced, so the time makes the image load anew.
        val imageUrl = activity.getString(R.string.media_base_url) + "image/" + path + "?t=" + System.currentTimeMillis()
        presenter.view?.showProfileResult(true, activity.getString(R.string.msg_profile_uploaded), imageUrl)
    }
}
