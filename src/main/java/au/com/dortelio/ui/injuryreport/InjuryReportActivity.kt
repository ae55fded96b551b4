/*
 * Screen for creating a new injury report or editing an existing one, chosen by whether the
 * launching intent carries an "intent_injury_edit" id. A new report starts from an empty
 * InjuryEntity and goes straight to setupViews. An edit first fetches the report on an IO thread,
 * and showInjury then fills the form before calling setupViews. setupViews builds the checklist
 * and wires the listener objects, which call back into this activity. Tagged children, media items
 * and checklist boxes are kept in shared lists. saveSignatures shows the progress dialog and
 * uploads the signature pads, and onSaveResult dismisses that dialog and closes the screen.
 */
package au.com.dortelio.ui.injuryreport

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import androidx.appcompat.widget.ListPopupWindow
import au.com.dortelio.api.ApiProvider
import app.client.core.ui.injuryreport.DateClickListener
import app.client.core.ui.injuryreport.DraftCheckedListener
import app.client.core.ui.injuryreport.FilterClickListener
import app.client.core.ui.injuryreport.InjuryDetailConsumer
import app.client.core.ui.injuryreport.InjuryDetailErrorConsumer
import app.client.core.ui.injuryreport.InjuryReportPresenter
import app.client.core.ui.injuryreport.InjuryReportView
import app.client.core.ui.injuryreport.LoadingDialogListener
import app.client.core.ui.injuryreport.MediaClickListener
import app.client.core.ui.injuryreport.MedicalCheckedListener
import app.client.core.ui.injuryreport.OtherCheckedListener
import app.client.core.ui.injuryreport.ParentDropDownListener
import app.client.core.ui.injuryreport.ParentItemClickListener
import app.client.core.ui.injuryreport.ParentListConsumer
import app.client.core.ui.injuryreport.ParentListErrorConsumer
import app.client.core.ui.injuryreport.ServiceCheckedListener
import app.client.core.ui.injuryreport.SignatureCallback
import app.client.core.ui.injuryreport.TagClickListener
import app.client.core.ui.setting.adapter.SettingListAdapter
import app.ui.view.loading.LoadingDialogFragment
import au.com.dortelio.util.AppPrefs
import app.common.core.util.DialogHelper
import app.core.util.NetworkUtils
import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_injury_report.*
import kotlinx.android.synthetic.main.layout_injury_check_box.view.*

class InjuryReportActivity : BaseViewModelActivity<InjuryReportView, InjuryReportPresenter>(), InjuryReportView {
    // Starts at 2; saveSignatures raises it to 3 only when the RP pad holds a signature, so it
    // tells whether two or three signature uploads were started.
    var signMode: Int = 2
    var pendingUpload = false
    // These three request codes go to the SignatureCallback created for each upload, so the staff,
    // witness and RP uploads are told apart.
    val staffSignRequest = 11
    val witnessSignRequest = 10
    val rpSignRequest = 12
    var uploadCount = 0
    var staffSignatureUrl: String? = null
    var witnessSignatureUrl: String? = null
    var rpSignatureUrl: String? = null
    // Assigned in initData for a new report, or in showInjury for an edit; setupViews reads it, so
    // it must be set before setupViews runs.
    lateinit var injury: InjuryEntity
    var isEditMode = false
    // Holds one box per entry of the injuryChecklist array, in array order, filled as setupViews
    // inflates them.
    var checkBoxes: ArrayList<CheckBox> = ArrayList()
    var taggedChildren: ArrayList<UserEntity> = ArrayList()
    var mediaItems: ArrayList<MediaEntity> = ArrayList()
    // Shown by saveSignatures and dismissed in onSaveResult; LoadingDialogListener is attached to
    // it in initData.
    val progressHelper = LoadingDialogFragment()

    override fun getViewModelClass(): Class<InjuryReportPresenter> {
        return InjuryReportPresenter::class.java
    }

    override fun getLayoutId(): Int {
        // The window resizes for the soft keyboard, so the long form's text fields stay reachable
        // while typing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return R.layout.activity_injury_report
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        attachView(this)
        hideLoading()
        progressHelper.listener = LoadingDialogListener(this)
        injury_cb_draft.setOnCheckedChangeListener(DraftCheckedListener(this))
        toolbar_btn_filter.setOnClickListener(FilterClickListener(this))

        // A null or empty id means a new report; any other value is sent to the server as the
        // report to load.
        val injuryId = intent.getStringExtra("intent_injury_edit")

        if (injuryId.isNullOrEmpty()) {
            isEditMode = false
            injury = InjuryEntity()
            setupViews(intent.getSerializableExtra("intent_injury_child") as UserEntity?)
            hideLoading()
        } else {
            // Edit mode: fetch the existing report, loading until showInjury
            val viewModel = getViewModel()
            viewModel.view?.showLoading()
            val apiService = ApiProvider().apiService
            // Each preference falls back to "" when the key is missing or the preferences object
            // is null, so the request always gets non-null arguments.
            val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
            val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            // The request runs on the IO scheduler and results arrive on the main thread; both
            // consumers receive the view model rather than the activity.
            apiService.getInjuryDetail(centreId, userId, token, injuryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InjuryDetailConsumer(viewModel), InjuryDetailErrorConsumer(viewModel))
        }
    }

    override fun showInjury(userInjury: InjuryEntity?) {
        hideLoading()
        // A null report closes the screen, because edit mode has nothing to show.
        if (userInjury == null) finish()
        else {
            // isEditMode and injury are set before setupViews at the end, because the checklist
            // pre-check in setupViews reads both.
            isEditMode = true
            injury = userInjury
            val child = UserEntity().apply {
                name = injury.child
                id = injury.childId
                childId = injury.childId
            }
            injury_report_edt_incident_date.setText(injury.incidentDate)
            injury_report_edt_incident_loc.setText(injury.location)
            injury_report_edt_incident_activity.setText(injury.generalActivity)
            injury_report_edt_incident_cause.setText(injury.injuryTrauma)
            injury_report_edt_incident_surrounding.setText(injury.illness)
            injury_report_edt_incident_missing.setText(injury.missing)
            injury_report_edt_incident_removed.setText(injury.takenOrRemoved)
            injury_report_edt_action_detail.setText(injury.actionTaken)
            injury_report_edt_action_medical_step.setText(injury.stepsTaken)
            injury_report_cb_action_service.isChecked = injury.isEmergencyServicesAttend
            injury_report_cb_action_medical.isChecked = injury.isMedicalAttention
            // The details field is made visible only when either flag is set; otherwise its
            // visibility is left as the layout has it.
            if (injury.isEmergencyServicesAttend || injury.isMedicalAttention) {
                injury_report_edt_action_medical_details.visibility = View.VISIBLE
                injury_report_edt_action_medical_details.setText(injury.actionTakenDetails)
            }
            injury_report_edt_noti_parent.setText(injury.parentNotified)
            injury_report_edt_noti_parent_date.setText(injury.parentNotifiedDateTime)
            injury_report_edt_noti_director.setText(injury.directorNotified)
            injury_report_edt_noti_director_date.setText(injury.directorNotifiedDateTime)
            injury_report_edt_noti_other.setText(injury.otherAgency)
            injury_report_edt_noti_other_date.setText(injury.otherAgencyDateTime)
            injury_report_edt_noti_regulatory.setText(injury.regulatoryAuthority)
            injury_report_edt_noti_regulatory_date.setText(injury.regulatoryAuthorityDateTime)
            injury_report_edt_additional_note.setText(injury.additionalNotes)
            injury_report_edt_witness_name.setText(injury.witnessName)
            injury_report_edt_rp.setText(injury.rpName)
            injury_report_witness_sign.setSignature(injury.witnessSignature)
            injury_report_staff_sign.setSignature(injury.personCompletingSignature)
            injury_report_rp_sign.setSignature(injury.rpSignature)
            // Only the exact string "yes" checks the draft box; null or any other value leaves it
            // unchecked.
            injury_cb_draft.isChecked = injury.draft == "yes"
            if (injury.mediaUrl.isNullOrEmpty().not()) {
                // mediaUrl is a comma-separated list, e.g. "a.jpg,b.mp4" yields two MediaEntity
                // items whose thumbnail and uploaded URL are both the item's URL.
                injury.mediaUrl!!.split(",".toRegex()).forEach { url ->
                    mediaItems.add(MediaEntity().apply {
                        thumbnail = url; uploadedUrl = url; mediaType = DialogHelper.getMediaType(url)
                    })
                }
                updateMediaCount()
            }
            setupViews(child)
        }
    }

    // Shows the number of tagged children, and when the list is not empty requests the parents of
    // only the first tagged child; ParentListConsumer receives the result.
    fun refreshTags() {
        injury_report_tv_tag.text = taggedChildren.size.toString()
        if (taggedChildren.isNotEmpty()) {
            val viewModel = getViewModel()
            val childId = taggedChildren[0].id
            val apiService = ApiProvider().apiService
            val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
            val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            apiService.getChildParents(childId, centreId, userId, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ParentListConsumer(viewModel), ParentListErrorConsumer.INSTANCE)
        }
    }

    @SuppressLint("InflateParams")
    fun setupViews(child: UserEntity?) {
        // A child passed in is tagged first, so refreshTags can start loading its parents while
        // the checklist is built.
        if (child != null) { taggedChildren.add(child); refreshTags() }
        val items = resources.getStringArray(R.array.injuryChecklist)
        val inflater = LayoutInflater.from(this)
        items.forEach { item ->
            val view = inflater.inflate(R.layout.layout_injury_check_box, null, false)
            view.injury_check_box.run {
                isChecked = false
                text = item
                // The pre-check runs only in edit mode with a non-null affected list; a new report
                // leaves every box unchecked.
                if (isEditMode && injury.affected != null) {
                    // For each checklist item the affected entries are scanned until the first
                    // match, and return@stop ends that scan.
                    run stop@{
                        injury.affected!!.forEach { affected ->
                            if (item == this@InjuryReportActivity.getString(R.string.injury_other) && affected.startsWith("Other - ")) {
                                view.injury_check_box.isChecked = true
                                injury_report_edt_nature_other.setText(affected)
                                injury_report_edt_nature_other.visibility = View.VISIBLE
                                return@stop
                            }
                            if (affected == item) { view.injury_check_box.isChecked = true; return@stop }
                        }
                    }
                }
                // The Other box shows or hides its free-text field in both modes.
                if (item == this@InjuryReportActivity.getString(R.string.injury_other)) {
                    // The listener is attached after the pre-check, so checking the box during
                    // setup does not trigger it; that is why the field's visibility is set by hand
                    // above.
                    setOnCheckedChangeListener(OtherCheckedListener(this@InjuryReportActivity))
                }
            }
            checkBoxes.add(view.injury_check_box)
            injury_report_check_list_ll.addView(view)
        }
        injury_report_staff_sign.setHint(R.string.signature)
        injury_report_witness_sign.setHint(R.string.signature)
        injury_report_cb_action_medical.setOnCheckedChangeListener(MedicalCheckedListener(this))
        injury_report_cb_action_service.setOnCheckedChangeListener(ServiceCheckedListener(this))
        // One DateClickListener instance is shared by all five date fields.
        injury_report_edt_incident_date.setOnClickListener(dateClickListener)
        injury_report_edt_noti_director_date.setOnClickListener(dateClickListener)
        injury_report_edt_noti_parent_date.setOnClickListener(dateClickListener)
        injury_report_edt_noti_other_date.setOnClickListener(dateClickListener)
        injury_report_edt_noti_regulatory_date.setOnClickListener(dateClickListener)
        injury_report_rl_tag.setOnClickListener(TagClickListener(this))
        injury_report_rl_media.setOnClickListener(MediaClickListener(this))
    }

    // Created when the activity is constructed, so it already exists when setupViews attaches it.
    val dateClickListener = DateClickListener(this)

    override fun showParentDropDown(parents: List<UserEntity>) {
        // With an empty list nothing changes, and the drop-down button gets no listener and is not
        // made visible here.
        if (parents.isNotEmpty()) {
            injury_report_imv_parent_drop_down.visibility = View.VISIBLE
            injury_report_imv_parent_drop_down.setOnClickListener(ParentDropDownListener(this))
            val listData = ArrayList<SettingEntity?>()
            for (parent in parents) listData.add(SettingEntity(0, parent.name))
            // A new popup is built on every call and anchored to the parent-notified field. Each
            // parent becomes a SettingEntity with id 0 and the parent's name.
            parentPopup = ListPopupWindow(this, null, androidx.appcompat.R.attr.listPopupWindowStyle)
            parentPopup.anchorView = injury_report_edt_noti_parent
            parentPopup.isModal = true
            parentPopup.setAdapter(SettingListAdapter(this, listData))
            // The item listener gets the same listData the adapter shows, so a clicked position
            // maps to the matching parent name.
            parentPopup.setOnItemClickListener(ParentItemClickListener(listData, this))
        }
    }

    // Assigned only by showParentDropDown with a non-empty list. That branch is also where the
    // drop-down listener is set, so the listener only ever exists together with a built popup.
    lateinit var parentPopup: ListPopupWindow

    override fun setupToolbar() {
        super.setupToolbar()
        // The filter button is reused as the send action; its click goes to the
        // FilterClickListener set in initData.
        toolbar_btn_right.visibility = View.GONE; toolbar_btn_filter.visibility = View.VISIBLE
        toolbar_btn_filter.setImageResource(R.drawable.ic_action_send); toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        toolbar_txt_title.setText(R.string.injury_report)
    }

    fun updateMediaCount() { injury_report_tv_media.text = mediaItems.size.toString() }

    fun updateMedicalDetailsVisibility() {
        // The details field is hidden only when both the medical and the emergency services boxes
        // are unchecked; either one shows it.
        injury_report_edt_action_medical_details.visibility =
            if (!injury_report_cb_action_medical.isChecked && !injury_report_cb_action_service.isChecked) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, which leaves the tags and media unchanged.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            // Request code 107 returns the complete tagged list under "intent_tag_people". It
            // replaces the current list, then the count and parent lookup are refreshed.
            107 -> { taggedChildren = data?.getSerializableExtra("intent_tag_people") as ArrayList<UserEntity>; refreshTags() }
            // If the media extra is absent, the current mediaItems list is kept and only the count
            // is refreshed.
            MediaClickListener.REQUEST_CODE -> { mediaItems = (data?.getSerializableExtra("intent_injury_media") as ArrayList<MediaEntity>?) ?: mediaItems; updateMediaCount() }
        }
    }

    // The staff and witness pads are always uploaded. The RP pad is uploaded only when it is not
    // empty.
    fun saveSignatures() {
        progressHelper.show(supportFragmentManager, "")
        var bitmap: Bitmap? = injury_report_staff_sign.signaturePad.signatureBitmap
        pendingUpload = false
        NetworkUtils.uploadBitmap(this, bitmap!!, SignatureCallback(this, staffSignRequest))
        bitmap!!.recycle()
        bitmap = injury_report_witness_sign.signaturePad.signatureBitmap
        pendingUpload = false
        NetworkUtils.uploadBitmap(this, bitmap!!, SignatureCallback(this, witnessSignRequest))
        bitmap!!.recycle()
        if (!injury_report_rp_sign.signaturePad.isEmpty) {
            signMode = 3
            bitmap = injury_report_rp_sign.signaturePad.signatureBitmap
            pendingUpload = false
            NetworkUtils.uploadBitmap(this, bitmap!!, SignatureCallback(this, rpSignRequest))
            bitmap!!.recycle()
        }
    }

    override fun onSaveResult(success: Boolean, isUpdate: Boolean, message: String) {
        // Any exception thrown while dismissing the dialog is ignored, so the message and finish
        // still happen.
        try { progressHelper.dismiss() } catch (_: Exception) {}
        if (success) {
            showMessageRes(if (isUpdate) R.string.incident_report_updated else R.string.injury_report_success)
            // Only edit mode returns the report to the caller, under "intent_injury_edit" with
            // RESULT_OK. A new report finishes without setting a result.
            if (isEditMode) { val data = Intent(); data.putExtra("intent_injury_edit", injury); setResult(Activity.RESULT_OK, data) }
            finish()
        } else showMessageRes(R.string.injury_report_fails)
    }

    companion object { const val DEFAULT_VALUE = 0 }
}
