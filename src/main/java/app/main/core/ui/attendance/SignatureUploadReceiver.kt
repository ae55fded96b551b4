/*
 * Reports success when the upload result has a non-empty url, and failure otherwise, including for
 * a null bundle; resultCode is not read.
 */
package app.main.core.ui.attendance

import android.os.Bundle
import app.core.common.receiver.UploadResultReceiver

/** Tells the screen whether the signature upload service stored the file (an empty URL is a failure). */
class SignatureUploadReceiver(val presenter: AttendanceModeViewModel) : UploadResultReceiver.MediaPickerListener {
    override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
        presenter.view?.onSignatureUploaded(!resultData?.getString("intent_upload_service_media_url").isNullOrEmpty())
    }
}
