/*
 * Collects the post text and a media selection, then either posts the text alone or checks the
 * media, uploads them with progress, and posts with the returned URLs. The view model reports the
 * outcome through onPostResult, which hides the loading dialog and, on success, closes the screen
 * with RESULT_OK. mMedias is the state shared by the picker result, the count label and the
 * upload.
 */
package au.com.dortelio.ui.upload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.client.core.ui.injuryreport.MediaClickListener
import app.common.core.media.MediaPicker
import app.common.core.util.callback.MediaUploadCallback
import app.core.common.util.MediaUploader
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import kotlinx.android.synthetic.main.activity_upload.*

/**
 * Creates a timeline post: its text and the photos or videos picked for it. The media are
 * uploaded first, then the post goes to the server with their URLs.
 */
class UploadActivity : BaseViewModelActivity<UploadView, UploadViewModel>(), UploadView {

    // Replaced wholesale by each picker result; it starts empty, so the count label first reads 0.
    private var mMedias: MutableList<MediaEntity> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.activity_upload

    override fun getViewModelClass() = UploadViewModel::class.java

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.upload_title)
        toolbar_btn_right.setOnClickListener { validateAndPost() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Attached before any post can start, since the view model's callbacks reach the screen
        // only through its nullable view.
        attachView(this)
        upload_ll_media.setOnClickListener(MediaClickListener(this))
        upload_tv_media_count.text = mMedias.size.toString()
    }

    fun validateAndPost() {
        // Nothing is sent unless the text passes the required check.
        if (!DialogHelper2.validateRequired(upload_edt_text)) return
        // A post without media has nothing to upload.
        if (mMedias.isEmpty()) {
            showLoading()
            // A text-only post goes out with an empty URL and type "text".
            viewModel.post(upload_edt_text.text.toString(), "", "text")
            return
        }
        MediaUploader().checkMedia(mMedias, object : MediaUploadCallback {
            override fun onValidated(isValid: Boolean, msgId: Int) {
                // A message asks the user to confirm a large upload, or tells them it is too large.
                if (msgId > 0) {
                    // With isValid false the negative label is empty and OK does nothing further;
                    // with isValid true, OK starts the upload and Cancel does nothing.
                    DialogHelper2.showAlertDialog(this@UploadActivity, getString(R.string.upload_title),
                        getString(msgId),
                        getString(android.R.string.ok),
                        if (isValid) getString(android.R.string.cancel) else "",
                        { if (isValid) uploadAndPost() }, {}, false)
                } else {
                    uploadAndPost()
                }
            }
        })
    }

    private fun uploadAndPost() {
        // The loading dialog stays up through both the upload and the post, until onPostResult
        // hides it.
        showLoading()
        val listener = object : MediaPicker.MediaPickerListener {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                when (resultCode) {
                    // upload progress
                    200 -> loadingDialog.updateProgress(resultData?.getInt("intent_upload_service_progress") ?: 0)
                    // upload finished
                    201 -> {
                        if (resultData != null && resultData.getBoolean("intent_upload_service_success")) {
                            // The text is read now, after the upload, so edits made during it are
                            // posted; a missing URL or type becomes an empty string.
                            viewModel.post(
                                upload_edt_text.text.toString(),
                                resultData.getString("intent_upload_service_media_url") ?: "",
                                resultData.getString("intent_upload_service_media_type") ?: ""
                            )
                        } else {
                            // A failed upload is reported like a failed post, which also hides the
                            // loading dialog.
                            onPostResult(false)
                        }
                    }
                }
            }
        }
        // Result codes other than 200 and 201 are ignored by the listener.
        MediaUploader().upload(this, mMedias, listener)
    }

    override fun onPostResult(success: Boolean) {
        hideLoading()
        if (success) {
            showMessageRes(R.string.upload_msg_posted)
            // RESULT_OK lets the screen that started this one know a post was made.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showMessageRes(R.string.upload_msg_post_fails)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the media picker's request, returned with data, counts; a cancelled pick keeps the
        // current selection.
        if (requestCode == MediaClickListener.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns the whole selection, which replaces the previous one.
            @Suppress("UNCHECKED_CAST")
            mMedias = (data.getSerializableExtra("intent_injury_media") as List<MediaEntity>?)
                ?.toMutableList() ?: arrayListOf()
            upload_tv_media_count.text = mMedias.size.toString()
        }
    }
}
