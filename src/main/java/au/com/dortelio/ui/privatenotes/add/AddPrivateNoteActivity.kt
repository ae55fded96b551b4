/*
 * Screen for writing a private note about a child, with optional attached media. The child arrives
 * in the intent, and the screen closes without it. A MediaClickListener starts a picker, and its
 * result replaces the media list and updates the shown count. Sending validates the text, shows
 * loading, and runs MediaUploader.uploadAll. When the callback gives a message id, a dialog
 * appears; otherwise uploadMediaAndSave uploads the media and, on a successful final result, posts
 * the note as JSON with NoteUploadObserver. onNoteSaved reports the outcome and, on success,
 * returns RESULT_OK and finishes.
 */
package au.com.dortelio.ui.privatenotes.add

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import app.common.core.media.MediaPicker
import shared.app.core.network.ApiClient
import app.common.core.ui.privatenotes.add.AddPrivateNotePresenter
import app.common.core.ui.privatenotes.add.AddPrivateNoteView
import app.client.core.ui.injuryreport.MediaClickListener
import app.common.core.ui.privatenotes.add.ConfirmDialogListener
import app.common.core.ui.privatenotes.add.NoteUploadObserver
import app.ui.view.loading.LoadingDialogFragment
import app.common.core.util.DialogHelper
import app.core.common.util.MediaUploader
import app.shared.core.utils.UserSession
import app.common.core.util.callback.MediaUploadCallback
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import com.google.gson.JsonObject

class AddPrivateNoteActivity :
    BaseViewModelActivity<AddPrivateNoteView, AddPrivateNotePresenter>(),
    AddPrivateNoteView {
    /**
     * Assigned only in initView; reading it before then throws, because it is lateinit.
     */
    private lateinit var child: UserEntity
    /**
     * Starts empty; a picker result replaces the whole list rather than adding to it.
     */
    private lateinit var medias: MutableList<MediaEntity>
    private lateinit var loadingView: LoadingDialogFragment

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        medias = ArrayList()
        loadingView = LoadingDialogFragment()
        loadingView.listener = {}
        // The run block leaves initView early, so the media click listener is never set when the
        // child is missing.
        child = intent.getSerializableExtra("intent_injury_child")
                as UserEntity? ?: run {
            finish()
            return
        }
        findViewById<RelativeLayout>(R.id.add_private_note_ll_media).setOnClickListener(
            MediaClickListener(this)
        )
    }

    override fun hideLoading() {
        try {
            // Any exception from dismiss is ignored, so hideLoading can be called whether or not
            // the dialog is showing.
            loadingView.dismiss()
        } catch (e: Exception) {

        }
    }

    override fun getLayoutId(): Int {
        // Runs when the layout is requested. It sets resize mode, so the window shrinks to keep
        // the editor above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return R.layout.activity_add_private_note
    }

    override fun onRightButtonClick() {
        // Sending does nothing unless the note text passes DialogHelper.isValidText.
        if (!DialogHelper.isValidText(findViewById<CustomEditText>(R.id.add_private_note_edt_text))) {
            return
        }

        showLoading()
        MediaUploader().uploadAll(medias, object : MediaUploadCallback {
            override fun onUploadFinished(isValid: Boolean, msgId: Int) {
                // A positive msgId shows the dialog. The cancel label is passed only when isValid
                // is true, and an empty string otherwise. Zero or a negative id goes straight on
                // to upload and save.
                if (msgId > 0) {
                    DialogHelper.showDialog(
                        baseContext, getString(R.string.title_upload),
                        getString(msgId), getString(R.string.ok),
                        if (isValid) getString(R.string.cancel) else "",
                        ConfirmDialogListener(isValid, this@AddPrivateNoteActivity),
                        null, false
                    )
                } else {
                    uploadMediaAndSave()
                }
            }
        })
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.add_note_private)
    }

    override fun showLoading() {
        // The isAdded check keeps a second send from adding the same fragment again, which
        // FragmentManager would reject.
        if (!loadingView.isAdded) {
            loadingView.show(supportFragmentManager, "")
        }
    }

    override fun getViewModelClass() = AddPrivateNotePresenter::class.java

    fun uploadMediaAndSave() {
        val listener = object : MediaPicker.MediaPickerListener {
            override fun onMediaPickerResult(requestCode: Int, data: Bundle?) {
                // A null bundle counts as a failed save for either request code.
                if (data == null) {
                    onNoteSaved(false)
                    return
                }

                // Code 200 carries progress for the loading dialog, and 201 carries the final
                // result; any other code is ignored.
                if (requestCode == 200) {
                    val progress = data.getInt("intent_upload_service_progress")
                    loadingView.setProgress(progress)
                } else if (requestCode == 201) {
                    if (data.getBoolean("intent_upload_service_success")) {
                        // If a stop was requested, a successful upload ends here without saving or
                        // reporting anything.
                        if (FileUploadService.stopRequested) {
                            return
                        }

                        // A missing URL becomes an empty string, so the note is still sent.
                        val mediaUrl =
                            data.getString("intent_upload_service_media_url")
                                ?: ""
                        val childId = child.id
                        // The child's name must be non-null here, or the !! throws.
                        val childName = child.name!!
                        val notes =
                            findViewById<CustomEditText>(R.id.add_private_note_edt_text)
                                .text.toString()

                        // Loading is shown again through the presenter's view before the request.
                        viewModel.view?.showLoading()
                        val note = JsonObject()
                        note.addProperty("Token", UserSession.token)
                        note.addProperty("Notes", notes)
                        note.addProperty("StaffId", UserSession.id)
                        note.addProperty("MediaUrl", mediaUrl)
                        note.addProperty("Child", childName)
                        note.addProperty("ChildId", childId)
                        note.addProperty("Staff", UserSession.name)
                        note.addProperty("Centre", UserSession.center)
                        note.addProperty("CentreId", UserSession.centerId)
                        // The request body wraps the note under "notes"
                        val body = JsonObject()
                        body.add("notes", note)
                        // enqueue runs the call asynchronously, and the response is handed to
                        // NoteUploadObserver with the presenter.
                        ApiClient().service.addPrivateNote(body).enqueue(NoteUploadObserver(viewModel))
                    } else {
                        onNoteSaved(false)
                    }
                }
            }
        }
        // Starts the upload of the picked media; the listener above receives both progress and the
        // final result.
        MediaUploader().upload(this, medias, listener)
    }

    override fun onNoteSaved(isSaved: Boolean) {
        // On failure the screen stays open with the typed note, so sending can be tried again.
        if (isSaved) {
            showMessageRes(R.string.msg_note_added)
            setResult(RESULT_OK)
            finish()
        } else {
            showMessageRes(R.string.err_note_add_fails)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for the picker's request code changes anything. Null data keeps the
        // old list, but the count is still refreshed.
        if (resultCode == RESULT_OK) {
            if (requestCode == MediaClickListener.REQUEST_CODE) {
                data?.let {
                    medias =
                        it.getSerializableExtra("intent_injury_media")
                                as MutableList<MediaEntity>
                }
                // For example, picking three items shows "3".
                findViewById<CustomClickTextView>(
                    R.id.add_private_note_tv_pic
                ).text = medias.size.toString()
            }
        }
    }
}
