/*
 * Shows one child's medication records as pages that can be swiped, and keeps the toolbar and
 * arrow icons in step with the current page. initView takes the child id from the intent and sends
 * a getChildMedications request, whose result goes to a MedicationObserver built on the view
 * model. It also adds a page listener. showMedications either shows an empty-state message or
 * stores the list, builds mAdapter and opens the pager on the last record. updateNavigation and
 * submitCurrentPage read mMedications and mAdapter, so they need showMedications to have filled
 * the pager first.
 */
package au.com.dortelio.ui.medicationdetail

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.util.AppPrefs
import app.main.core.ui.medication.MedicationDetailView
import app.main.core.ui.medication.MedicationDetailViewModel
import app.main.core.ui.medication.MedicationObserver
import app.main.core.ui.medication.MedicationPagerAdapter
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.entity.MedicationEntity
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.DisablePagingViewPager
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import common.util.data.ext.DataUtils
import java.util.ArrayList
import java.util.Locale

class MedicationDetailActivity : BaseViewModelActivity<MedicationDetailView, MedicationDetailViewModel>(),
    MedicationDetailView {

    /**
     * This is assigned only in the non-empty branch of showMedications. Reading a lateinit
     * property before it is assigned throws.
     */
    lateinit var mMedications: List<MedicationEntity>
    /**
     * This is built over mMedications in showMedications. submitCurrentPage indexes its mFragments
     * by pager position.
     */
    lateinit var mAdapter: MedicationPagerAdapter

    override fun getViewModelClass(): Class<MedicationDetailViewModel>
            = MedicationDetailViewModel::class.java

    override fun getLayoutId(): Int {
        // This sets the soft-input mode as a side effect of getLayoutId, so the window resizes
        // rather than pans when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return R.layout.activity_medication_detail
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        attachView(this)
        // The child id arrives under the "intent_injury_child" extra.
        val childId = intent.getStringExtra("intent_injury_child")
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.medication_records)

        val viewModel = getViewModel()
        // If the extra is missing, !! throws here, before any request is sent.
        val requiredChildId = childId!!
        // The ?. call means nothing is shown when the view model has no view attached.
        viewModel.view?.showLoading()
        // Missing preferences fall back to empty values
        ApiProvider()
            .apiService
            .getChildMedications(
                AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_tkn", "") ?: "",
                requiredChildId
            )
            .enqueue(MedicationObserver(viewModel))

        // ViewPager keeps this many pages alive on each side of the current one.
        findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).offscreenPageLimit = 2
        findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).setPagingEnabled(true)
        findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // This runs on every scroll callback. updateNavigation reads the pager's
                // currentItem rather than this position argument.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    updateNavigation()
                }

                override fun onPageSelected(position: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    override fun showMedications(medications: MutableList<MedicationEntity>?) {
        // A null list and an empty list both lead to the empty-state message.
        if (medications.isNullOrEmpty()) {
            findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
            findViewById<CustomTextView>(R.id.toolbar_tv_portfolio).visibility = View.GONE

            findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).visibility = View.GONE
            findViewById<DotsIndicator>(R.id.view_pager_indicator).visibility = View.GONE
            findViewById<ImageView>(R.id.medication_detail_imv_left).visibility = View.GONE
            findViewById<ImageView>(R.id.medication_detail_imv_right).visibility = View.GONE
            findViewById<CustomTextView>(R.id.medication_detail_tv_empty).visibility = View.VISIBLE
            val childName = intent.getStringExtra("intent_injury_child_name")
            // A missing "intent_injury_child_name" extra is formatted into the message as an empty
            // string.
            findViewById<CustomTextView>(R.id.medication_detail_tv_empty).text = String.format(
                Locale.US, getString(R.string.no_medication_report), childName ?: ""
            )
        } else {
            // The cast needs the list to be an ArrayList at runtime. The same list object passed
            // to DataUtils.sortMedications is then stored and paged.
            DataUtils.sortMedications(medications as ArrayList<MedicationEntity>)
            mMedications = medications
            findViewById<CustomTextView>(R.id.medication_detail_tv_empty).visibility = View.GONE
            findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).visibility = View.VISIBLE
            mAdapter = MedicationPagerAdapter(
                supportFragmentManager, mMedications
            )
            // The adapter is set before currentItem changes, and the pager then opens on the last
            // record. For example, with 3 records it opens at index 2.
            findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).adapter = mAdapter
            //update UI
            findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).currentItem = mMedications.size - 1
            // The indicator is bound after the adapter is set, so it picks up the page count.
            findViewById<DotsIndicator>(R.id.view_pager_indicator)
                .setViewPager(findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager))
            // This sets the toolbar and arrows for the opening page straight away.
            updateNavigation()
        }
    }

    /**
     * Chooses toolbar and arrow visibility for the current page. A completed record hides send and
     * shows toolbar_tv_portfolio. For a record that is not completed, a parent sees send only
     * while parentSignature is null or empty, and any other user type always sees send.
     */
    fun updateNavigation() {
        val currentPosition = findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).currentItem
        if (mMedications.isEmpty())
            findViewById<CustomTextView>(R.id.toolbar_tv_portfolio).visibility = View.GONE
        else {
            // currentItem is used as a list index, so pager pages must match the order of
            // mMedications.
            val medication = mMedications[currentPosition]
            if (medication.isCompleted) {
                findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.GONE
                findViewById<CustomTextView>(R.id.toolbar_tv_portfolio).visibility = View.VISIBLE
            } else {
                findViewById<CustomTextView>(R.id.toolbar_tv_portfolio).visibility = View.GONE

                val userType = AppPrefs.preferences?.getString("pref_user_type", "") ?: ""
                // An unknown user type is treated like a parent
                if (userType.isEmpty() ||
                    userType.equals("parent", true)
                ) {
                    val isParentSigned = !medication.parentSignature.isNullOrEmpty()
                    if (isParentSigned) {
                        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.GONE
                    } else {
                        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.VISIBLE
                }
            }
        }

        // With a single record both arrows are INVISIBLE, which still keeps their layout space.
        if (mMedications.size == 1) {
            findViewById<ImageView>(R.id.medication_detail_imv_left).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.medication_detail_imv_right).visibility = View.INVISIBLE
        } else {
            // For example, with 4 records, position 3 hides the right arrow, 0 hides the left
            // arrow, and 1 and 2 show both.
            when (currentPosition) {
                // The last position is tested before 0; each end hides its own arrow and shows the
                // other.
                mMedications.size - 1 -> {
                    findViewById<ImageView>(R.id.medication_detail_imv_right).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.medication_detail_imv_left).visibility = View.VISIBLE
                }
                0                     -> {
                    findViewById<ImageView>(R.id.medication_detail_imv_left).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.medication_detail_imv_right).visibility = View.VISIBLE
                }
                else                  -> {
                    findViewById<ImageView>(R.id.medication_detail_imv_left).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.medication_detail_imv_right).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The right toolbar button, which initView gives the send icon, submits the page on screen.
     */
    override fun onRightButtonClick() = submitCurrentPage()

    override fun submitCurrentPage() {
        val currentPosition = findViewById<DisablePagingViewPager>(R.id.medication_detail_viewpager).currentItem
        // The fragment is taken from mAdapter by the current position and cast to BaseFragment,
        // and the cast throws if it is another type. What happens next is left to that fragment's
        // onPostLoad.
        val fragment = mAdapter.mFragments[currentPosition] as BaseFragment
        fragment.onPostLoad()
    }

    /**
     * Calls to this loading hook change nothing on screen. Loading here is started through
     * viewModel.view?.showLoading() instead.
     */
    override fun setLoading(isVisible: Boolean, isRefresh: Boolean) {}
}
