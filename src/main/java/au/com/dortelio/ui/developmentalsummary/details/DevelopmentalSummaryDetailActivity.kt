/*
 * Fills a read-only detail screen for one developmental summary passed in the launching intent.
 * initView does all the work in one pass: it reads the entity, loads the child's photo, fires a
 * network request for the same summary id, writes header text, then shows optional sections only
 * when they have content. setCheckIcon draws a checked or unchecked icon for each learning-outcome
 * row. setupToolbar swaps in a back icon and hides the right toolbar button.
 */
package au.com.dortelio.ui.developmentalsummary.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import app.shared.core.ui.developmentalsummary.list.DevelopmentalSummaryView
import shared.app.core.network.ApiClient
import app.core.common.ui.developmentalsummary.details.DevelopmentalSummaryViewModel
import app.util.DialogHelper2
import app.core.common.util.UserSession2
import au.com.dortelio.entity.DevelopmentalSummaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_dev_summary_details.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The activity is also its own DevelopmentalSummaryView, so it can pass itself to attachView in
 * initView.
 */
class DevelopmentalSummaryDetailActivity : BaseViewModelActivity<DevelopmentalSummaryView, DevelopmentalSummaryViewModel>(), DevelopmentalSummaryView {
    override fun getLayoutId(): Int = R.layout.activity_dev_summary_details
    override fun getViewModelClass(): Class<DevelopmentalSummaryViewModel> =
        DevelopmentalSummaryViewModel::class.java

    /**
     * Suppresses lint for the SimpleDateFormat built without a fixed pattern locale check and for
     * text built by string concatenation in setText.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // The base initView must run first so that the base class has set up the screen before the
        // view model is attached and views are filled.
        super.initView(savedInstanceState)
        attachView(this)
        // The entity must come in as a Serializable extra under this key; if it is absent, casting
        // null to the non-null type throws and the screen fails to open.
        val devSummary =
            intent.getSerializableExtra("intent_program_detail") as DevelopmentalSummaryEntity
        // Loads the child's picture into the profile image using childId and the "children"
        // argument as given.
        DialogHelper2.loadImage(
            this,
            dev_summary_imv_profile,
            devSummary.childId, "children", false
        )

        // Request the summary by id on behalf of the signed-in user
        val user = JsonObject()
        // Each user field is read from UserSession2 at this moment, so the request reflects
        // whoever is signed in when the screen opens.
        user.addProperty("Token", UserSession2.getToken())
        user.addProperty("UserId", UserSession2.getUserId())
        user.addProperty("CentreId", UserSession2.getCentreId())
        user.addProperty("Username", UserSession2.getUserName())
        user.addProperty("UserType", UserSession2.getUserType())
        // The body nests the user object under "user" beside the summary "Id".
        val body = JsonObject()
        body.addProperty("Id", devSummary.id)
        body.add("user", user)
        // subscribeOn moves the request to the IO scheduler and observeOn delivers the outcome on
        // the main thread; both handlers are empty, so the fields below are filled only from the
        // intent entity.
        ApiClient().service.getDevelopmentalSummary(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })

        // summaryDate is read as yyyy-MM-dd, so its first four characters are the year, and the
        // title shows the period followed by that year; a string shorter than four characters
        // makes substring throw.
        toolbar_txt_title.text = "${devSummary.period} ${devSummary.summaryDate.substring(0, 4)}"
        dev_summary_tv_name.text =
            "${getString(R.string.developmental_summary)} - ${devSummary.period}"
        // The date is parsed with yyyy-MM-dd and reformatted as abbreviated month, two-digit day
        // and four-digit year; parse reads from the start and can ignore trailing text, but a
        // string that doesn't begin with that pattern throws ParseException.
        dev_summary_tv_date.text = String.format(
            "%s: %s",
            getString(R.string.report_date),
            DateFormat.format(
                "MMM dd, yyyy",
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(devSummary.summaryDate)
            )
        )
        dev_summary_tv_staff.text = String.format(
            "%s: %s",
            getString(R.string.completed_by), devSummary.staff
        )
        dev_summary_tv_child.text = devSummary.childName
        dev_summary_tv_dob.text = String.format(
            "%s: %s",
            getString(R.string.dob_age), devSummary.age
        )
        dev_summary_tv_room.text = String.format(
            "%s: %s",
            getString(R.string.room), devSummary.room
        )
        // Each optional section shows its label and text only when the value is non-null and
        // non-empty; otherwise both keep the visibility set in the layout.
        if (!devSummary.experiences.isNullOrEmpty()) {
            dev_summary_tv_experiences.visibility = View.VISIBLE
            dev_summary_lb_experiences.visibility = View.VISIBLE
            dev_summary_tv_experiences.text = devSummary.experiences
        }

        if (!devSummary.friends.isNullOrEmpty()) {
            dev_summary_tv_friends.visibility = View.VISIBLE
            dev_summary_lb_friends.visibility = View.VISIBLE
            dev_summary_tv_friends.text = devSummary.friends
        }

        if (!devSummary.educatorsNotes.isNullOrEmpty()) {
            dev_summary_lb_educator.visibility = View.VISIBLE
            dev_summary_tv_educator.visibility = View.VISIBLE
            dev_summary_tv_educator.text = devSummary.educatorsNotes
        }

        if (!devSummary.leadersNotes.isNullOrEmpty()) {
            dev_summary_lb_education.visibility = View.VISIBLE
            dev_summary_tv_education.visibility = View.VISIBLE
            dev_summary_tv_education.text = devSummary.leadersNotes
        }

        if (!devSummary.goals.isNullOrEmpty()) {
            dev_summary_lb_goals.visibility = View.VISIBLE
            dev_summary_tv_goals.visibility = View.VISIBLE
            dev_summary_tv_goals.text = devSummary.goals
        }

        // The media view is given the URL only when one exists, so it is never asked to load an
        // empty source.
        if (!devSummary.mediaUrl.isNullOrEmpty()) {
            dev_summary_lb_media.visibility = View.VISIBLE
            dev_summary_media_view.visibility = View.VISIBLE
            dev_summary_media_view.setMedia(this, devSummary.mediaUrl, true)
        }

        // Outcome group 1 has four rows; each Boolean picks the checked or plain icon.
        setCheckIcon(
            dev_summary_tv_lo1_1,
            devSummary.lo11
        )
        setCheckIcon(
            dev_summary_tv_lo1_2,
            devSummary.lo12
        )
        setCheckIcon(
            dev_summary_tv_lo1_3,
            devSummary.lo13
        )
        setCheckIcon(
            dev_summary_tv_lo1_4,
            devSummary.lo14
        )
        // Group notes use isNotEmpty rather than isNullOrEmpty, so note1 through note5 are treated
        // as non-null here.
        if (devSummary.note1.isNotEmpty()) {
            dev_summary_tv_lo1_notes.visibility = View.VISIBLE
            dev_summary_lb_lo1_notes.visibility = View.VISIBLE
            dev_summary_tv_lo1_notes.text = devSummary.note1
        }

        setCheckIcon(
            dev_summary_tv_lo2_1,
            devSummary.lo21
        )
        setCheckIcon(
            dev_summary_tv_lo2_2,
            devSummary.lo22
        )
        setCheckIcon(
            dev_summary_tv_lo2_3,
            devSummary.lo23
        )
        setCheckIcon(
            dev_summary_tv_lo2_4,
            devSummary.lo24
        )
        if (devSummary.note2.isNotEmpty()) {
            dev_summary_tv_lo2_notes.visibility = View.VISIBLE
            dev_summary_lb_lo2_notes.visibility = View.VISIBLE
            dev_summary_tv_lo2_notes.text = devSummary.note2
        }

        // Outcome group 3 has only two rows, while group 5 below has five.
        setCheckIcon(
            dev_summary_tv_lo3_1,
            devSummary.lo31
        )
        setCheckIcon(
            dev_summary_tv_lo3_2,
            devSummary.lo32
        )
        if (devSummary.note3.isNotEmpty()) {
            dev_summary_tv_lo3_notes.visibility = View.VISIBLE
            dev_summary_lb_lo3_notes.visibility = View.VISIBLE
            dev_summary_tv_lo3_notes.text = devSummary.note3
        }

        setCheckIcon(
            dev_summary_tv_lo4_1,
            devSummary.lo41
        )
        setCheckIcon(
            dev_summary_tv_lo4_2,
            devSummary.lo42
        )
        setCheckIcon(
            dev_summary_tv_lo4_3,
            devSummary.lo43
        )
        setCheckIcon(
            dev_summary_tv_lo4_4,
            devSummary.lo44
        )
        if (devSummary.note4.isNotEmpty()) {
            dev_summary_tv_lo4_notes.visibility = View.VISIBLE
            dev_summary_lb_lo4_notes.visibility = View.VISIBLE
            dev_summary_tv_lo4_notes.text = devSummary.note4
        }

        setCheckIcon(
            dev_summary_tv_lo5_1,
            devSummary.lo51
        )
        setCheckIcon(
            dev_summary_tv_lo5_2,
            devSummary.lo52
        )
        setCheckIcon(
            dev_summary_tv_lo5_3,
            devSummary.lo53
        )
        setCheckIcon(
            dev_summary_tv_lo5_4,
            devSummary.lo54
        )
        setCheckIcon(
            dev_summary_tv_lo5_5,
            devSummary.lo55
        )
        if (devSummary.note5.isNotEmpty()) {
            dev_summary_tv_lo5_notes.visibility = View.VISIBLE
            dev_summary_lb_lo5_notes.visibility = View.VISIBLE
            dev_summary_tv_lo5_notes.text = devSummary.note5
        }

        // A separator, the container and its label are all shown before rows are added, so an
        // empty list leaves the whole block in its layout state.
        if (!devSummary.devmileStones.isNullOrEmpty()) {
            dev_summary_v_dev_milestones.visibility = View.VISIBLE
            dev_summary_ll_dev_milestones.visibility = View.VISIBLE
            dev_summary_lb_dev_milestones.visibility = View.VISIBLE
            for (milestone in devSummary.devmileStones) {
                // Passing the container with attachToRoot false gives the row the container's
                // layout params without attaching it, and addView then attaches it once.
                val item = layoutInflater.inflate(
                    R.layout.item_dev_summary_milestone,
                    dev_summary_ll_dev_milestones,
                    false
                ) as TextView
                item.text = milestone
                dev_summary_ll_dev_milestones.addView(item)
            }
        }

        if (!devSummary.childrenGoals.isNullOrEmpty()) {
            dev_summary_lb_children_goals.visibility = View.VISIBLE
            dev_summary_ll_children_goals.visibility = View.VISIBLE
            // Each goal contributes only its title, one TextView row per goal in list order.
            for (goal in devSummary.childrenGoals) {
                val item = layoutInflater.inflate(
                    R.layout.item_dev_summary_milestone,
                    dev_summary_ll_dev_milestones,
                    false
                ) as TextView
                item.text = goal.title
                dev_summary_ll_children_goals.addView(item)
            }
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        // INVISIBLE hides the right button but keeps its space, so the title stays where the
        // layout places it.
        toolbar_btn_right.visibility = View.INVISIBLE
    }

    /**
     * Sets the icon in the end (right) drawable slot and clears the other three slots with 0; true
     * gives ic_dev_summary_check and false gives ic_action_check, for example lo11 = false shows
     * the plain check.
     */
    fun setCheckIcon(view: TextView, status: Boolean) {
        view.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            if (status) R.drawable.ic_dev_summary_check
            else R.drawable.ic_action_check, 0
        )
    }
}
