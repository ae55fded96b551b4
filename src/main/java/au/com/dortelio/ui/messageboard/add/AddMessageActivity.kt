/*
 * Lets the user write a new message board post or edit an existing one, with attached media and
 * tagged staff. When the intent carries an existing message, setupToolbar stores it and switches
 * the title, and initViews fills the text, media list and tag list from it if it is already set.
 * Send checks the text, validates the media and may ask for confirmation, then uploads the media.
 * The upload listener builds a JSON payload from the session and the form, and either updates or
 * creates the message, handing the response to view model consumers. mMedias and mStaffs are
 * replaced by picker results in onActivityResult and read at send time.
 */
package au.com.dortelio.ui.messageboard.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import au.com.dortelio.api.ApiProvider
import app.common.core.media.MediaPicker
import app.ui.view.loading.LoadingDialogFragment
import app.main.core.ui.messageboard.add.AddMessageView
import app.main.core.ui.messageboard.add.AddMessageViewModel
import app.main.core.ui.messageboard.add.CreateMessageCallback
import app.client.core.ui.injuryreport.MediaClickListener
import app.client.core.ui.injuryreport.TagClickListener
import app.main.core.ui.messageboard.add.UpdateMessageErrorConsumer
import app.main.core.ui.messageboard.add.UpdateMessageSuccessConsumer
import app.util.DialogHelper2
import app.core.common.util.MediaUploader
import app.core.common.util.UserSession2
import app.common.core.util.callback.MediaUploadCallback

import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.services.FileUploadService

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_message.*

class AddMessageActivity : BaseViewModelActivity<AddMessageView, AddMessageViewModel>(), AddMessageView {
    private lateinit var mLoadingView: LoadingDialogFragment
    // Tagged staff; their ids and names are sent as parallel arrays, so every entry needs a
    // non-null name by submit time.
    private lateinit var mStaffs: MutableList<UserEntity>
    // Set only in setupToolbar from the intent; a non-null value with a non-empty id makes the
    // send path update rather than create.
    private var editMessage: MediaEntity? = null
    private lateinit var mMedias: MutableList<MediaEntity>
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        attachView(this)
        mMedias = arrayListOf()
        mStaffs = arrayListOf()
        mLoadingView = LoadingDialogFragment()
        mLoadingView.cancelListener = { }
        // Runs only if setupToolbar has already stored the message being edited; otherwise the
        // form starts empty.
        editMessage?.apply {
            add_message_edt_text.setText(post.toString())
            if (!mediaUrl.isNullOrEmpty()) {
                // Each comma-separated URL becomes one already-uploaded entity, typed by
                // extension: "a.jpg,b.mp4,c.pdf" gives image, video and pdf, and the counter ends
                // at "3".
                mediaUrl?.split(",")?.forEach {
                    val mediaEntity = MediaEntity().apply {
                        thumbnail = it
                        uploadedUrl = it
                        mediaType = if (it.endsWith(".mp4")) "video"
                        else if (it.endsWith(".pdf")) "pdf" else "image"
                    }
                    mMedias.add(mediaEntity)
                    add_message_tv_pic.text = mMedias.size.toString()
                }
            }
            if (!staffIds.isNullOrEmpty()) {
                // Relies on staffNames lining up with staffIds index for index.
                staffIds?.forEachIndexed { index, staffId ->
                    val user = UserEntity().apply {
                        id = staffId
                        name = staffNames!![index]
                    }
                    mStaffs.add(user)
                    add_message_tv_tag.text = mStaffs.size.toString()
                }
            }
        }
        add_message_ll_media.setOnClickListener(MediaClickListener(this))
        add_message_rl_tag.setOnClickListener(TagClickListener(this))
    }

    override fun hideLoading() {
        // Dismissing a dialog that was never shown can throw, so failures are swallowed to keep
        // hide calls harmless on any path.
        try {
            mLoadingView.dismiss()
        } catch (ignored: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        // Set here as a side effect so the window resizes for the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return R.layout.activity_add_message
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        toolbar_btn_right.setImageResource(R.drawable.ic_action_send)
        editMessage = intent.getSerializableExtra("intent_program_detail") as MediaEntity?
        if (editMessage != null) {
            toolbar_txt_title.setText(R.string.edit_message)
        } else {
            toolbar_txt_title.setText(R.string.new_message)
        }
    }

    override fun onPostResult(success: Boolean, message: String) {
        hideLoading()
        // On success the caller gets RESULT_OK and the screen closes; on failure the form stays
        // open so the user can retry.
        if (success) {
            showMessageRes(R.string.msg_post_success)
            setResult(RESULT_OK, Intent())
            finish()
        } else {
            showMessageRes(R.string.update_fails)
        }
    }

    override fun showLoading() {
        // The isAdded check keeps the same fragment instance from being shown twice.
        if (!mLoadingView.isAdded) mLoadingView.show(supportFragmentManager, "")
    }

    override fun getViewModelClass() = AddMessageViewModel::class.java
    override fun onRightButtonClick() {
        // An empty message stops the send before any loading dialog or upload starts.
        if (!DialogHelper2.validateRequired(add_message_edt_text))
            return
        showLoading()
        MediaUploader().validateMedias(
            mMedias,
            object : MediaUploadCallback {
                override fun onValidated(isValid: Boolean, msgId: Int) {
                    // A positive message id means the user has to confirm or fix the selected media first
                    if (msgId > 0) {
                        DialogHelper2.showAlertDialog(this@AddMessageActivity, getString(R.string.title_upload),
                                getString(msgId),
                                getString(R.string.ok),
                                if (isValid) getString(R.string.cancel) else "",
                                {
                                    // When the media is invalid, OK closes the dialog and the
                                    // loading dialog, and nothing is posted.
                                    if (isValid) submitMessage() else hideLoading()
                                }, { hideLoading() }, false)
                    } else {
                        submitMessage()
                    }
                }
            })
    }

    private fun submitMessage() {
        val pickerListener = object : MediaPicker.MediaPickerListener {
            override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                if (bundle == null) {
                    onPostResult(false, "")
                    return
                }
                // Codes other than 200 and 201 are ignored.
                when (resultCode) {
                    // upload progress
                    200 -> {
                        val percent =
                            bundle.getInt("intent_upload_service_progress")
                        mLoadingView.updateProgress(percent)
                    }
                    // upload finished
                    201 -> {
                        if (bundle.getBoolean("intent_upload_service_success")) {
                            // If the upload service was asked to stop, nothing is posted and the
                            // loading dialog is left as it is.
                            if (FileUploadService.stopRequested) return

                            val mediaUpload =
                                if (bundle.getString("intent_upload_service_media_url") != null) {
                                    // A missing media URL is sent as an empty string.
                                    bundle.getString("intent_upload_service_media_url")!!
                                } else ""
                            val id = editMessage?.id

                            val viewModel = getViewModel()
                            val message = add_message_edt_text.text.toString()
                            val jsonObject = JsonObject()
                            // The Id property goes in only when editing, which is also the test
                            // that picks update over create further down.
                            if (!id.isNullOrEmpty()) {
                                jsonObject.addProperty("Id", id)
                            }
                            jsonObject.addProperty("CentreId", UserSession2.getCentreId())
                            jsonObject.addProperty("Centre", UserSession2.getCentreName())
                            jsonObject.addProperty("UserId", UserSession2.getUserId())
                            jsonObject.addProperty("Token", UserSession2.getToken())
                            jsonObject.addProperty("StaffName", UserSession2.getUserName())
                            jsonObject.addProperty("Message", message)
                            jsonObject.addProperty("MediaUrl", mediaUpload)
                            val staffIds = ArrayList<String?>()
                            val staffNames = ArrayList<String>()
                            // Builds two arrays in the same order so index i of StaffIdArray
                            // matches index i of StaffNameArray.
                            for (staff in mStaffs) {
                                staffIds.add(staff.id)
                                staffNames.add(staff.name!!)
                            }
                            jsonObject.add("StaffIdArray", Gson().toJsonTree(staffIds))
                            jsonObject.add("StaffNameArray", Gson().toJsonTree(staffNames))
                            val body = JsonObject()
                            // The fields are wrapped under a single "message" key in the request
                            // body.
                            body.add("message", jsonObject)
                            val apiProvider = ApiProvider()
                            // An existing message is updated, otherwise a new one is created
                            if (!id.isNullOrEmpty()) {
                                // Update uses an Rx stream, subscribed on the IO scheduler and
                                // observed on the main thread, while create enqueues a callback;
                                // both report to the same view model.
                                apiProvider.apiService.updateMessage(body)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        UpdateMessageSuccessConsumer(viewModel),
                                        UpdateMessageErrorConsumer(viewModel))
                            } else {
                                apiProvider.apiService.addMessageBoardPost(body).enqueue(CreateMessageCallback(viewModel))
                            }
                        } else {
                            onPostResult(false, "")
                        }
                    }
                }
            }
        }
        // The last argument joins the tagged staff ids with ", ", so ids 3 and 7 give "3, 7".
        MediaUploader().uploadMedias(
            this,
            mMedias,
            pickerListener,
            mStaffs.joinToString(prefix = "", postfix = "", separator = ", ") { it.id.toString() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picker results change nothing, not even the counters.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TagClickListener.REQUEST_CODE -> {
                    if (data != null) {
                        val list = data.getSerializableExtra("intent_tag_people") as List<UserEntity>?
                        if (!list.isNullOrEmpty()) {
                            mStaffs = list as MutableList<UserEntity>
                        }
                    }
                    add_message_tv_tag.text = mStaffs.size.toString()
                }
                MediaClickListener.REQUEST_CODE -> {
                    if (data != null) {
                        // A returned media list replaces the current list as a whole.
                        mMedias = data.getSerializableExtra("intent_injury_media") as MutableList<MediaEntity>
                    }
                    add_message_tv_pic.text = mMedias.size.toString()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
