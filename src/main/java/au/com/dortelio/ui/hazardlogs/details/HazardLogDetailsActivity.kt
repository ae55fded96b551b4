/*
 * Shows a read-only detail screen for one hazard record that arrives as a serialized extra in the
 * launching intent. setupToolbar reads that record into mLog. initView then fills the labels and
 * text fields, and maps the numeric priority to a word and a colour. It reveals the solution,
 * progress-note, media and avatar sections only when the record has data for them, and it checks
 * the radio button that matches the status text. initView reads mLog, so it relies on setupToolbar
 * having run first. The submit button only closes the screen, while onSaveResult reports a save
 * outcome and closes with RESULT_OK on success.
 */
package au.com.dortelio.ui.hazardlogs.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.common.core.ui.hazardlogs.details.HazardLogDetailsView
import app.common.core.ui.hazardlogs.details.HazardLogDetailsViewModel
import app.util.DialogHelper2
import au.com.dortelio.entity.HazardEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import java.util.Locale
import kotlinx.android.synthetic.main.activity_hazard_log_details.*

class HazardLogDetailsActivity : BaseViewModelActivity<HazardLogDetailsView, HazardLogDetailsViewModel>(),
        HazardLogDetailsView {

    // Reading this before setupToolbar assigns it throws UninitializedPropertyAccessException.
    lateinit var mLog: HazardEntity

    override fun getLayoutId(): Int = R.layout.activity_hazard_log_details

    override fun getViewModelClass(): Class<HazardLogDetailsViewModel> =
            HazardLogDetailsViewModel::class.java

    override fun setupToolbar() {
        super.setupToolbar()
        // The cast throws if the extra is absent or is not a HazardEntity, so the screen cannot
        // open without a record.
        this.mLog = intent.getSerializableExtra("intent_post_media") as HazardEntity
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        toolbar_txt_title.setText(R.string.hazard_maintain)
        toolbar_btn_right.visibility = View.GONE
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)

        hazard_detail_lb_priority.text =
                String.format("%s :", getString(R.string.hazard_priority_level))
        hazard_detail_lb_date.text = String.format("%s :", getString(R.string.hazard_due_date))
        hazard_detail_lb_log_date.text = String.format("%s :", getString(R.string.date_logged))

        hazard_detail_tv_title.text = mLog.issue
        hazard_detail_tv_date.text = mLog.dueDate
        hazard_detail_tv_location?.text = mLog.location
        hazard_detail_tv_log_date.text = mLog.dateAdded.getDateString("yyyy-MM-dd")

        val priority: String
        val background: Int
        // Priority runs from 5 (very high) down to 1 (very low), and each value picks both the
        // label and its text colour. For example, 3 gives the medium text and colour, while any
        // other value, such as 0, gives an empty label in colorPrimary.
        when (mLog.priority) {
            5 -> {
                priority = getString(R.string.very_high)
                background = R.color.very_high
            }
            4 -> {
                priority = getString(R.string.high)
                background = R.color.high
            }
            3 -> {
                priority = getString(R.string.medium)
                background = R.color.medium
            }
            2 -> {
                priority = getString(R.string.low)
                background = R.color.low
            }
            1 -> {
                priority = getString(R.string.very_low)
                background = R.color.very_low
            }
            else -> {
                priority = ""
                background = R.color.colorPrimary
            }
        }
        hazard_detail_tv_priority.text = priority
        hazard_detail_tv_priority.setTextColor(ContextCompat.getColor(this, background))
        hazard_detail_tv_description.text = mLog.description

        // The solution views stay at their layout's default visibility unless the record has a
        // non-empty solution; the progress notes below follow the same rule.
        if (mLog.solution.isNotEmpty()) {
            hazard_detail_tv_solution.visibility = View.VISIBLE
            hazard_detail_lb_solution.visibility = View.VISIBLE
            hazard_detail_tv_solution.text = mLog.solution
        }

        if (mLog.progressNotes.isNotEmpty()) {
            hazard_detail_edt_progress_notes.visibility = View.VISIBLE
            hazard_detail_lb_progress_notes.visibility = View.VISIBLE
            hazard_detail_edt_progress_notes.setText(mLog.progressNotes)
        }

        // Status is matched case-insensitively against the localized strings, so "Resolved" or
        // "RESOLVED" selects the resolved button. Any unmatched value, including an empty one,
        // falls back to the open button.
        val statusButton = when (mLog.status.toLowerCase(Locale.US)) {
            getString(R.string.in_progress).toLowerCase(Locale.US) -> hazard_rb_status_in_progress
            getString(R.string.resolved).toLowerCase(Locale.US) -> hazard_rb_status_resolve
            else -> hazard_rb_status_open
        }
        statusButton.isChecked = true

        // The media label and viewer are shown only when the URL is neither null nor empty.
        if (!mLog.mediaUrl.isNullOrEmpty()) {
            val url = mLog.mediaUrl
            hazard_detail_lb_media.visibility = View.VISIBLE
            hazard_detail_mv_media.visibility = View.VISIBLE
            url?.let { hazard_detail_mv_media.setMedia(this, it, null) }
        }

        if (mLog.teamMembers?.isNotEmpty() == true) {
            hazard_detail_hv_avatars.visibility = View.VISIBLE

            // Clearing first means a repeated initView adds exactly one avatar per team member
            // instead of stacking duplicates.
            hazard_detail_ll_avatars.removeAllViews()
            val inflater = LayoutInflater.from(this)
            mLog.teamMembers!!.forEach {
                val avatarView = inflater.inflate(R.layout.item_program_detail_avatar, null)
                val imvAvatar = avatarView.findViewById<ImageView>(R.id.item_program_detail_imv_avatar)
                // Each team-member value is handed to loadImage as the source for that avatar's
                // ImageView.
                DialogHelper2.loadImage(this, imvAvatar, it, "staff", false)
                hazard_detail_ll_avatars.addView(avatarView)
            }
        }

        // Submitting saves nothing here; it simply closes the screen.
        hazard_btn_submit.setOnClickListener { finish() }
    }

    // On success this shows a message, sets RESULT_OK for the caller and finishes. On failure it
    // shows an error message and leaves the screen open.
    override fun onSaveResult(result: Boolean) {
        if (result) {
            showMessageRes(R.string.success)
            setResult(RESULT_OK)
            finish()
        } else showMessageRes(R.string.err_update_password_fail)
    }

    companion object {
        const val NONE = 0
    }
}
