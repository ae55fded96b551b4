/*
 * Lets the signed-in parent sign their children in or out for the current day. initView registers
 * the activity as the view, wires the form controls and asks for the day's attendance of the
 * stored centre and user, passing the reply to SignInObserver with the view model. showChildren
 * fills the title, signature hint and both child lists, then sends one notes request per child and
 * zips the replies into a single result for SignatureSubscriber. Between onStart and onStop, a
 * local broadcast switches the form between its sign-in and sign-out layouts. Tapping a child
 * opens the medication form for that child.
 */
package au.com.dortelio.ui.parentsignchildrenin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dortelio.api.ApiProvider
import app.casual.ui.adapter.ChildAttendanceAdapter
import app.casual.ui.adapter.ChildNotesAdapter
import app.casual.ui.parentsign.ChildIdsMapper
import app.casual.ui.parentsign.ErrorHandler
import app.casual.ui.parentsign.EstimatePickupClickListener
import app.casual.ui.parentsign.OnSignInClickListener
import app.casual.ui.parentsign.ParentSignChildrenInView
import app.casual.ui.parentsign.ParentSignChildrenInViewModel
import app.casual.ui.parentsign.SignInObserver
import app.casual.ui.parentsign.SignatureSubscriber
import app.casual.ui.view.DividerItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.util.AppPrefs
import app.util.DialogHelper2
import app.core.common.util.UserSession2

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.medicationform.MedicationFormActivity
import au.com.dortelio.ui.view.CustomCheckbox
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.SignatureView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ParentSignChildrenInActivity : BaseViewModelActivity<ParentSignChildrenInView, ParentSignChildrenInViewModel>(), ParentSignChildrenInView, ItemClickListener {
    /**
     * Held as a field so that signOutReceiver can read its selected items. It stays null until
     * showChildren gets a non-empty list, so the receiver checks it for null.
     */
    @JvmField
    var reportAdapter: ChildAttendanceAdapter? = null
    /**
     * Assigned only when showChildren receives a non-empty list. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedReports: List<ReportEntity>

    /**
     * apply runs its block and returns the layout id unchanged. The block sets the soft input mode
     * as a side effect, so the keyboard neither resizes nor pans this window.
     */
    override fun getLayoutId() = R.layout.activity_parent_sign_children_in.apply {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).text = getString(R.string.sign_in_out)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.GONE
    }

    override fun getViewModelClass(): Class<ParentSignChildrenInViewModel> {
        return ParentSignChildrenInViewModel::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The activity is attached as the view before the attendance request below is started.
        attachView(this)

        // The safe call skips setup if the list is absent. showChildren later looks up the same
        // list without a null check.
        findViewById<RecyclerView>(R.id.parent_attendance_rl)?.apply {
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManagerWrapper(this@ParentSignChildrenInActivity, LinearLayoutManager.VERTICAL, false)
            this.addItemDecoration(DividerItemDecoration(this@ParentSignChildrenInActivity, R.drawable.divider_line_primary))
        }
        // Clearing the text fires the watcher below, which then hides this clear icon.
        findViewById<ImageView>(R.id.parent_signature_imv_clear_time).setOnClickListener { findViewById<CustomEditText>(R.id.parent_signature_edt_estimate_pickup).setText("") }
        findViewById<CustomCheckbox>(R.id.parent_attendance_cb_medication).setOnCheckedChangeListener { _, isChecked -> setMedicationVisible(isChecked) }
        findViewById<CustomClickTextView>(R.id.parent_signature_btn_sign_in).setOnClickListener(OnSignInClickListener(this))
        findViewById<CustomEditText>(R.id.parent_signature_edt_estimate_pickup).setOnClickListener(EstimatePickupClickListener(this))
        findViewById<CustomEditText>(R.id.parent_signature_edt_estimate_pickup).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon shows only while the pickup field has text. Empty text gives
                // GONE, and one character gives VISIBLE.
                findViewById<ImageView>(R.id.parent_signature_imv_clear_time).visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        })

        val calendar = Calendar.getInstance()
        // Locale.US keeps ASCII digits whatever the device locale. The date is sent as a
        // four-digit year, a two-digit month and a two-digit day, joined by hyphens.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateOfAttendance = dateFormat.format(Date(calendar.timeInMillis))
        val viewModel = getViewModel()
        // Start Request API load children.
        val reportService = ApiProvider().apiService
        // A null preferences object or a missing key falls back to an empty string, and the
        // request is still sent with that value.
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        // enqueue runs the call asynchronously, so initView returns before any attendance data
        // arrives.
        reportService.getParentChildAttendances(centreId, userId, token, dateOfAttendance).enqueue(SignInObserver(viewModel))
    }

    /**
     * Suppresses the lint warning about ignoring the Disposable that subscribe returns.
     */
    @SuppressLint("CheckResult")
    override fun showChildren(reports: List<ReportEntity>?) {
        // With no children to sign, a dialog is shown instead. Its button returns RESULT_OK with
        // the attendance-child flag set and closes the activity, and nothing else in this method
        // runs.
        if (reports == null || reports.isEmpty()) {
            DialogHelper2.showDialog(
                this,
                "",
                getString(R.string.no_children_attendance_today),
                getString(R.string.ok),
                "", { dialog, which ->
                val intent = Intent().apply {
                    this.putExtra("intent_attendance_child", true)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            },
                null,
                false
            )
            return
        }

        // The title is plural only for more than one report. Two reports give my_children, and one
        // gives my_child.
        findViewById<CustomTextView>(R.id.parent_attendance_rl_title).setText(
            if (reports.size > 1) {
                R.string.my_children
            } else {
                R.string.my_child
            }
        )
        this.selectedReports = reports

        // The current user's name is put into the signature_of template, and the result becomes
        // the signature pad's hint.
        val signatureText = String.format(
            Locale.US,
            getString(R.string.signature_of),
            UserSession2.getUserName()
        )

        val childIds = ArrayList<String>()
        for (report in reports) {
            childIds.add(report.childId.toString())
        }
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateOfAttendance = dateFormat.format(Date(calendar.timeInMillis))
        val viewModel = getViewModel()
        // Request the notes of every child and deliver them together.
        val notesRequests = ArrayList<Observable<*>>()
        val childService = ApiProvider().apiService
        for (childId in childIds) {
            // The preferences are read again on each pass, so every notes request carries the same
            // centre, user and token.
            val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
            val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            notesRequests.add(childService.getChildNotes(centreId, userId, token, childId, dateOfAttendance))
        }
        // zip waits until every per-child request has emitted and then combines the values through
        // ChildIdsMapper. If any request fails, ErrorHandler gets the error and
        // SignatureSubscriber receives nothing. The requests run on the io scheduler, and results
        // are delivered on the main thread.
        Observable.zip(notesRequests, ChildIdsMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SignatureSubscriber(viewModel), ErrorHandler)

        val signatureView = findViewById<SignatureView>(R.id.parent_attendance_signature_view)
        signatureView.hint = signatureText

        // The same report list backs two adapters, which differ only in their boolean flag. Only
        // the attendance adapter is kept in a field.
        reportAdapter = ChildAttendanceAdapter(this, reports, true)
        findViewById<RecyclerView>(R.id.parent_attendance_rl).adapter = reportAdapter
        val reportMedicationAdapter = ChildAttendanceAdapter(this, reports, false)
        findViewById<RecyclerView>(R.id.parent_attendance_rv_medication_applied).adapter = reportMedicationAdapter
    }

    override fun showSignResult(result: BaseEntity?) {
        if (result == null) return
        // Unknown codes map to 0, which shows no message and sends no notification.
        val resId = when (result.result) {
            "signed_in_already" -> R.string.attendance_already_singed_in
            "signed_out_already" -> R.string.attendance_already_singed_out
            "signed_out" -> R.string.attendance_singed_out
            "signed_in" -> R.string.attendance_singed_in
            else -> 0
        }
        if (resId != 0) {
            showMessageRes(resId)
            // The sign-in/out notification is sent only after one of the four recognised results.
            AttendanceNotifier.notifySignInOut()
        }
    }

    override fun showChildNotes(data: List<BaseEntity>) {
        // An empty list shows no dialog at all.
        if (data.isEmpty()) {
            return
        }
        val builder = AlertDialog.Builder(this@ParentSignChildrenInActivity)
        val inflater = LayoutInflater.from(this@ParentSignChildrenInActivity)
        // The view is inflated with no parent because the dialog's own window takes it through
        // setView.
        val dialogView = inflater.inflate(R.layout.dialog_child_notes, null)
        builder.setCancelable(true)
        builder.setView(dialogView)

        val rvChildNotes = dialogView.findViewById<RecyclerView>(R.id.dialog_notes_recycler_view)
        rvChildNotes?.apply {
            this.setHasFixedSize(false)
            this.layoutManager = LinearLayoutManagerWrapper(
                this@ParentSignChildrenInActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            addItemDecoration(DividerItemDecoration(this@ParentSignChildrenInActivity, R.drawable.divider_line))
        }
        val adapterChildNotes = ChildNotesAdapter(data)
        dialogView.findViewById<RecyclerView>(R.id.dialog_notes_recycler_view).adapter = adapterChildNotes
        // The dialog is created before the OK listener is set, so that the click lambda can
        // dismiss this instance.
        val dialog = builder.create()
        dialogView.findViewById<CustomClickTextView>(R.id.dialog_notes_btn_ok).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The medication label and its list are always shown or hidden together.
     */
    fun setMedicationVisible(visible: Boolean) {
        val visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<CustomTextView>(R.id.parent_attendance_lb_medication_applied).visibility = visibility
        findViewById<RecyclerView>(R.id.parent_attendance_rv_medication_applied).visibility = visibility
    }

    @JvmField
    val signOutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isSignOut = intent.getBooleanExtra("intent_attendance_sign_out", false)

            // The button's selected state follows the sign-out flag.
            findViewById<CustomClickTextView>(R.id.parent_signature_btn_sign_in).isSelected = isSignOut

            when (isSignOut) {
                true -> {
                    findViewById<RelativeLayout>(R.id.parent_signature_rl_pickup_time).visibility = View.GONE
                    findViewById<CustomTextView>(R.id.parent_signature_lb_pickup_time).visibility = View.GONE
                    findViewById<CustomEditText>(R.id.parent_signature_edt_person_name).visibility = View.GONE
                    findViewById<CustomTextView>(R.id.parent_signature_lb_person_name).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.parent_attendance_ll_sunscreen).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.parent_attendance_ll_medication).visibility = View.GONE
                    findViewById<CustomEditText>(R.id.parent_signature_edt_medication_name).visibility = View.GONE
                    // Sign-out hides the pickup, person, sunscreen and medication inputs,
                    // including the medication list.
                    setMedicationVisible(false)
                    findViewById<CustomClickTextView>(R.id.parent_signature_btn_sign_in).setText(R.string.sign_out)
                }
                else -> {
                    findViewById<CustomClickTextView>(R.id.parent_signature_btn_sign_in).setText(R.string.sign_in)
                    findViewById<RelativeLayout>(R.id.parent_signature_rl_pickup_time).visibility = View.VISIBLE
                    findViewById<CustomTextView>(R.id.parent_signature_lb_pickup_time).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.parent_attendance_ll_sunscreen).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.parent_attendance_ll_medication).visibility = View.VISIBLE
                    findViewById<CustomEditText>(R.id.parent_signature_edt_medication_name).visibility = View.VISIBLE
                    findViewById<CustomEditText>(R.id.parent_signature_edt_person_name).visibility = View.VISIBLE
                    findViewById<CustomTextView>(R.id.parent_signature_lb_person_name).visibility = View.VISIBLE

                    // The medication list reappears only if the adapter exists, at least two
                    // children are selected and the medication box is checked. With a single
                    // selected child it stays hidden even when the box is checked.
                    if (reportAdapter != null && !reportAdapter?.selectedItems.isNullOrEmpty() && (reportAdapter?.selectedItems?.size!! >= 2) && findViewById<CustomCheckbox>(R.id.parent_attendance_cb_medication).isChecked) {
                        setMedicationVisible(true)
                    } else {
                        setMedicationVisible(false)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The receiver is registered in onStart and removed in onStop, so the layout changes only
        // while the activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(signOutReceiver, IntentFilter("intent_filter_attendance"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signOutReceiver)
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // item must be a ReportEntity. A null or any other type fails this cast.
        val child = item as ReportEntity
        // The child's id and name are combined with the session's parent id, name and token, and
        // sent to the medication form.
        val user = UserEntity()
        user.id = child.childId
        user.name = child.child
        user.parentId = UserSession2.getUserId()
        user.parentName = UserSession2.getUserName()
        user.token = UserSession2.getToken()

        val intent = Intent(this, MedicationFormActivity::class.java).apply {
            this.putExtra("intent_injury_child", user)
            this.putExtra("intent_program_from_public_mode", true)
        }
        startActivity(intent)
    }

    companion object {
        /**
         * Equal to RESULT_CANCELED, the result a caller receives when the activity finishes
         * without calling setResult.
         */
        const val DEFAULT_CODE = Activity.RESULT_CANCELED
    }
}
