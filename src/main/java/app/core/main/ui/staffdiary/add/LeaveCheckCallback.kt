/*
 * Routes the upload service's result codes to the add-diary activity, so progress moves the
 * loading dialog and completion either posts the diary or reports failure.
 */
package app.core.main.ui.staffdiary.add

import android.os.Bundle
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.staffcommunications.diaryadd.AddStaffDiaryActivity

/**
 * The upload of a leave entry's media: its progress (200) goes to the loading dialog, and once
 * it has finished (201) the entry is posted with the media's URL.
 */
class LeaveCheckCallback(val activity: AddStaffDiaryActivity) : UploadResultReceiver.MediaPickerListener {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            // A missing bundle or progress key shows 0.
            200 -> activity.loadingHelper.setProgress(resultData?.getInt("intent_upload_service_progress") ?: 0)
            // Only a bundle flagged successful posts. A null bundle counts as a failure, and any
            // other code is ignored.
            201 -> if (resultData != null && resultData.getBoolean("intent_upload_service_success")) {
                // A success without a url posts an empty string.
                activity.postDiary(resultData.getString("intent_upload_service_media_url") ?: "")
            } else {
                activity.showMessageRes(R.string.update_fails)
                activity.onSubmitResult(false)
            }
        }
    }
}
