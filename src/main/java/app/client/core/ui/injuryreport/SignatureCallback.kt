/*
 * Collects the uploaded signature addresses of an injury report and, once the last arrives, stores
 * them on the report and saves it, first uploading any media not yet up. One callback exists per
 * signature, told apart by requestCode. uploadCount, the addresses and pendingUpload live on the
 * activity and are shared by all these callbacks. Once any failure sets pendingUpload, every later
 * result returns at once, media results included.
 */
package app.client.core.ui.injuryreport

import android.os.Bundle
import app.core.common.receiver.UploadResultReceiver
import app.core.common.util.MediaUploader
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.injuryreport.InjuryReportActivity

/**
 * Gets the outcome (code 201) of one signature's upload, told by its request code. Once all the
 * signatures of the report are up (signMode of them), the picked media still to upload go up,
 * and the report is sent. A failed upload, or a cancelled send (pendingUpload), stops the sending.
 */
class SignatureCallback(val activity: InjuryReportActivity, val requestCode: Int) :
    UploadResultReceiver.MediaPickerListener {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Result codes other than 201 are ignored, and so is every result after a failure has
        // stopped the send.
        if (resultCode != 201 || activity.pendingUpload) return
        val path = resultData?.getString("intent_upload_service_media_url") ?: ""
        // A 201 whose bundle has no media path counts as a failed upload.
        if (path.isEmpty()) {
            activity.pendingUpload = true
            activity.onSaveResult(false, activity.isEditMode, "")
            return
        }
        // For example, a path "a.png" becomes the media base address followed by "image/a.png".
        val url = activity.getString(R.string.media_base_url) + "image/" + path
        // Any request code that is neither the staff nor the witness one is taken as the
        // responsible person's signature.
        when (requestCode) {
            activity.staffSignRequest -> activity.staffSignatureUrl = url
            activity.witnessSignRequest -> activity.witnessSignatureUrl = url
            else -> activity.rpSignatureUrl = url
        }
        // With signMode 2, the first result leaves uploadCount at 1 and returns; the second makes
        // it 2 and goes on to save.
        activity.uploadCount++
        if (activity.uploadCount < activity.signMode) return
        val injury = activity.injury
        injury.personCompletingSignature = activity.staffSignatureUrl
        injury.witnessSignature = activity.witnessSignatureUrl
        // Only signMode 3 has a responsible person's signature to store.
        if (activity.signMode == 3) injury.rpSignature = activity.rpSignatureUrl
        // all is true on an empty list, so with no media mediaUrl becomes an empty string and the
        // report saves at once; the !! holds because every address was just checked.
        if (activity.mediaItems.all { !it.uploadedUrl.isNullOrEmpty() }) {
            injury.mediaUrl = activity.mediaItems.joinToString(",") { it.uploadedUrl!! }
            activity.getViewModel().save(injury, activity.isEditMode)
            return
        }
        MediaUploader().upload(activity, activity.mediaItems, object : UploadResultReceiver.MediaPickerListener {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode != 201 || activity.pendingUpload) return
                // A missing bundle counts as a failure too.
                if (resultData?.getBoolean("intent_upload_service_success") != true) {
                    activity.pendingUpload = true
                    activity.showMessageRes(R.string.injury_report_media_fails)
                    activity.onSaveResult(false, activity.isEditMode, "")
                    return
                }
                // The uploader's joined address list replaces the report's media addresses before
                // saving.
                injury.mediaUrl = resultData.getString("intent_upload_service_media_url")
                activity.getViewModel().save(injury, activity.isEditMode)
            }
        })
    }
}
