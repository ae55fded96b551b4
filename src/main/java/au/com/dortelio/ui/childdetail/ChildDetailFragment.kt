/*
 * Shows one child's profile and a paged history, filling the profile views from a local broadcast
 * that carries a ChildDetailEntity. setupViews reads the JSON string that newInstance put in the
 * arguments, wires the click listeners and pager arrows, and after a 500 ms delay installs the
 * HistoryAdapter and asks the presenter to load info and detail with the centre id, user id and
 * token from AppPrefs. onStart attaches the presenter view and registers the receiver, and onStop
 * undoes both, so broadcasts update the screen only while the fragment is started. A new profile
 * picture goes through a camera or gallery result, a crop, and then ProfileUploadService, and
 * showProfileResult reports the outcome. The stored user type decides whether the edit button, the
 * emergency contact row and the toolbar's right button appear.
 */
package au.com.dortelio.ui.childdetail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import au.com.dortelio.api.ApiProvider
import app.mvvm.base.fragment.BaseMvpFragment
import app.core.common.receiver.UploadResultReceiver
import app.core.common.ui.childdetail.ChildDetailPresenter
import app.core.common.ui.childdetail.ChildDetailView
import app.core.common.ui.childdetail.EditClickListener
import app.core.common.ui.childdetail.EmergenceClickListener
import app.core.common.ui.childdetail.HistoryAdapter
import app.core.common.ui.childdetail.HistoryPageFragment
import app.core.common.ui.childdetail.MoreClickListener
import app.core.common.ui.childdetail.ProfileUploadCallback
import au.com.dortelio.util.AppPrefs
import app.common.core.util.DialogHelper
import app.core.common.util.InjuryCallback
import app.core.common.util.MediaUploader
import app.core.common.util.UiUtils
import au.com.dortelio.entity.ChildDetailEntity
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.services.ProfileUploadService
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.DisablePagingViewPager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChildDetailFragment : BaseMvpFragment<ChildDetailView, ChildDetailPresenter>(), ChildDetailView,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Handles "intent_filter_child_detail" broadcasts. The loading indicator is hidden first so
     * that it is cleared even when the activity is then finished.
     */
    val childDetailReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            hideLoading()
            // A missing extra yields null, and a null entity and a null child both finish the host
            // activity without touching any view.
            val detailEntity = intent.getSerializableExtra("intent_detail_entity") as ChildDetailEntity?
            if(detailEntity?.child == null) {
                baseActivity.finish()
                return
            }
            // The first broadcast is what initialises mChild, which both the crop upload and the
            // injury report request read later.
            mChild = detailEntity.child

            (view?.findViewById<View>(R.id.toolbar_txt_title) as CustomTextView).text = mChild.name

            // Date of birth is shown with a fixed 3 hour offset
            (view?.findViewById<View>(R.id.child_detail_tv_dob) as CustomClickTextView).text =
                SimpleDateFormat("MMM dd, yyyy", Locale.US).format(
                    Date(mChild.dob.date + 3 * 3600 * 1000L)
                )

            // picture!! throws if the child has no picture reference.
            UiUtils.loadImage(
                baseActivity,
                view?.findViewById<View>(R.id.child_detail_imv_profile) as ImageView,
                mChild.picture!!, 1
            )

            (view?.findViewById<View>(R.id.child_detail_imv_no_post) as ImageView).visibility =
                if (mChild.isNoPost) View.VISIBLE else View.GONE

            (view?.findViewById<View>(R.id.child_detail_imv_social) as ImageView).visibility =
                if (mChild.isSocialMedia) View.VISIBLE else View.GONE

            // The tag row appears only on non-tablet screens when the child has at least one tag;
            // otherwise both the icon and the text are hidden.
            if(!UiUtils.isTablet() && !mChild.tags.isNullOrEmpty()) {
                (view?.findViewById<View>(R.id.child_detail_imv_tag) as ImageView).visibility = View.VISIBLE
                (view?.findViewById<View>(R.id.child_detail_tv_tags) as CustomTextView).visibility = View.VISIBLE

                // Joins the tags with a separator that is empty only before the first one, so tags
                // A, B and C become "A, B, C" with no trailing comma.
                var text = ""
                var prefix = ""
                mChild.tags!!.forEach {
                    text += prefix + it.tag
                    prefix = ", "
                }
                (view?.findViewById<View>(R.id.child_detail_tv_tags) as CustomTextView).text = text
            } else {
                (view?.findViewById<View>(R.id.child_detail_imv_tag) as ImageView).visibility = View.GONE
                (view?.findViewById<View>(R.id.child_detail_tv_tags) as CustomTextView).visibility = View.GONE
            }

            val parents = detailEntity.parents
            // An empty or missing user type is treated like "parent", matched case-insensitively,
            // and the whole emergency contact row is hidden.
            val emergenceUserType = AppPrefs.preferences?.getString("pref_user_type", "")?:""
            if(emergenceUserType.isEmpty() || emergenceUserType.equals("parent", true)) {
                (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView).visibility =
                    View.GONE
                (view?.findViewById<View>(R.id.child_detail_imv_emergence) as ImageView).visibility = View.GONE
            } else {
                (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView).visibility =
                    View.VISIBLE
                (view?.findViewById<View>(R.id.child_detail_imv_emergence) as ImageView).visibility = View.VISIBLE
                // With no parents the underline flag is cleared with a bit mask and "-" is shown.
                // Otherwise the parents list is kept as the view's tag and the text is underlined
                // to look clickable.
                if(parents.isNullOrEmpty()) {
                    (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView).paintFlags =
                        (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView)
                            .paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView).text = "-"
                } else {
                    (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView).tag = parents
                    (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView).paintFlags =
                        (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView)
                            .paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            }

            val userType = AppPrefs.preferences?.getString("pref_user_type", "")?:""

            // Users who are not parents stop here. Parents, and an empty user type, request injury
            // reports only when the fragment was opened from the left menu.
            if(!userType.isEmpty() && !userType.equals("parent", true)) {
               return
            } else if(arguments!!.getBoolean("bundle_child_from_left_menu", false)) {
                // The request runs asynchronously through enqueue, and InjuryCallback receives the
                // child's id and name; name!! throws if the name is null.
                ApiProvider().apiService.getChildInjuryReports(
                    AppPrefs.preferences?.getString("pref_centre_id", "")?:"",
                    AppPrefs.preferences?.getString("pref_user_id", "")?:"",
                    AppPrefs.preferences?.getString("pref_user_tkn", "")?:"",
                    mChild.id
                ).enqueue(InjuryCallback(null, baseActivity, mChild.id, mChild.name!!))
            }
        }
    }
    /**
     * Assigned only by childDetailReceiver, so it stays uninitialised until the first broadcast
     * arrives.
     */
    lateinit var mChild: UserEntity

    /**
     * Created inside the delayed runnable in setupViews, so onRefresh throws
     * UninitializedPropertyAccessException if it runs before that runnable has run.
     */
    lateinit var mHistoryAdapter: HistoryAdapter

    /** Runs the delayed first load; what it still holds is dropped with the view. */
    private val loadHandler = Handler(Looper.getMainLooper())

    override fun getPresenterClass() = ChildDetailPresenter::class.java

    var calendar: Calendar = Calendar.getInstance()
    /**
     * The loading indicator is hidden and the message is shown for success and failure alike, but
     * only a success reloads the picture from the returned reference.
     */
    override fun showProfileResult(isSuccess: Boolean, message: String, profileImv: String) {
        hideLoading()
        showMessage(message)

        if(isSuccess) {
            UiUtils.loadImage(
                baseActivity,
                view?.findViewById<View>(R.id.child_detail_imv_profile) as ImageView, profileImv, 1
            )
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()

        // The view-only flag comes from newInstance and is also checked by openHome.
        val isViewOnly = requireArguments().getBoolean("bundle_child_view_only", false)

        // The tablet check inflates layout_tablet and looks for R.id.layout_tablet. A null result
        // means the phone layout, which, like view-only mode, gets a back icon and a hidden right
        // button.
        if(isViewOnly ||
            LayoutInflater.from(baseActivity).inflate(R.layout.layout_tablet, null)
                .findViewById<View>(R.id.layout_tablet) == null) {
            (view?.findViewById<View>(R.id.toolbar_btn_right) as ImageButton).visibility = View.INVISIBLE
            (view?.findViewById<View>(R.id.toolbar_btn_left) as ImageButton).setImageResource(R.drawable.ic_action_back)
            (view?.findViewById<View>(R.id.toolbar_txt_title) as CustomTextView).textAlignment =
                View.TEXT_ALIGNMENT_CENTER
            return
        }

        (view?.findViewById<View>(R.id.toolbar_btn_right) as ImageButton).visibility = if(AppPrefs.preferences?.getString(
                "pref_user_type",
                ""
            )?.let { !it.isEmpty() && !it.equals("parent", true) } ==
            true)
            // The let block yields null when preferences are missing, so the comparison with true
            // makes a missing value count as hidden. The button shows only for a non-empty user
            // type other than "parent".
            View.VISIBLE
        else
            View.INVISIBLE

        (view?.findViewById<View>(R.id.toolbar_txt_title) as CustomTextView).textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    /**
     * Casts the adapter's stored page fragment to HistoryPageFragment and asks it to reload its
     * data.
     */
    override fun onRefresh() {
        (mHistoryAdapter.mFragments[20] as HistoryPageFragment).reloadData()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with onStop, so presenter results and broadcasts reach this view only between
        // start and stop.
        presenterDelegate.attachView(this)
        LocalBroadcastManager.getInstance(baseActivity)
            .registerReceiver(childDetailReceiver, IntentFilter("intent_filter_child_detail"))
    }

    override fun onStop() {
        super.onStop()
        // detachView runs only when a presenter exists.
        if(presenterDelegate.presenter != null) presenterDelegate.detachView()
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(childDetailReceiver)
    }

    override fun onDestroyView() {
        // Drops the pending delayed load. Without this the runnable could run after the view is
        // gone, and the cast of a null findViewById result would throw.
        loadHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        // Sets the title as a side effect each time the base class asks for the layout.
        this.title = "Child Detail"

        return R.layout.fragment_child_details
    }

    /**
     * Results other than RESULT_OK are ignored. 101 crops the file at image.jpg in the
     * createImageFile directory, 102 crops the picked Uri, and REQUEST_CROP uploads that same
     * image.jpg path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                UiUtils.REQUEST_CROP -> {
                    // If no detail broadcast has arrived yet, the cropped image is not uploaded.
                    if(!::mChild.isInitialized) return
                    val childPresenter = presenter
                    val activity = baseActivity
                    // Rebuilds the same image.jpg path that the camera case handed to the cropper,
                    // so the service reads the cropped file. The extra carries a plain path
                    // string, not a Uri.
                    val path = Uri.fromFile(
                        File(
                            MediaUploader().createImageFile(false, baseActivity)?.path,
                            "image.jpg"
                        )
                    ).path
                    val childId = mChild.id
                    childPresenter.view?.showLoading()
                    // The callback gets the presenter, an empty list and the child id, and it
                    // becomes the listener of the ResultReceiver that the service reports through.
                    val uploadCallback = ProfileUploadCallback(childPresenter, ArrayList<String>(), childId, activity)
                    // Clears the shared stop flag before a new upload starts.
                    FileUploadService.stopRequested = false
                    // The no-argument Handler binds to the calling thread's looper, which is the
                    // main thread in onActivityResult.
                    val resultReceiver = UploadResultReceiver(Handler())
                    resultReceiver.listener = uploadCallback
                    val uploadIntent = Intent(activity, ProfileUploadService::class.java)
                    uploadIntent.putExtra("intent_upload_service_ids", childId)
                    uploadIntent.putExtra("intent_upload_service_media_type", "children")
                    uploadIntent.putExtra("intent_upload_service_sign", path)
                    uploadIntent.putExtra("intent_upload_service_receiver", resultReceiver)
                    activity.startService(uploadIntent)
                }
                101 -> UiUtils.cropImage(
                    baseActivity,
                    Uri.fromFile(
                        File(
                            MediaUploader().createImageFile(false, baseActivity)?.path,
                            "image.jpg"
                        )
                    )
                )
                // A gallery result with no Intent or no Uri is ignored, and nothing is cropped.
                102 -> if(data != null) {
                    val uri = data.data
                    if(uri != null) {
                        UiUtils.cropImage(baseActivity, uri)
                    }
                }
            }
        }
    }

    override fun setupViews() {
        attachView(this)

        // Empty or missing JSON finishes the activity through the else branch below, and no
        // listeners are wired.
        val entityJson = requireArguments().getString("bundle_child_detail", "")

        if(!entityJson.isNullOrEmpty()) {
            (view?.findViewById<View>(R.id.child_detail_imv_more) as ImageView)
                .setOnClickListener(MoreClickListener(this))
            (view?.findViewById<View>(R.id.child_detail_btn_edit) as ImageView)
                .setOnClickListener(EditClickListener(this))
            (view?.findViewById<View>(R.id.child_detail_tv_emergence) as CustomClickTextView)
                .setOnClickListener(EmergenceClickListener(this))

            (view?.findViewById<View>(R.id.child_detail_viewpager) as DisablePagingViewPager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Reads the pager's currentItem rather than the position argument to decide
                    // which arrow to hide at either end.
                    when((view?.findViewById<View>(R.id.child_detail_viewpager) as DisablePagingViewPager).currentItem) {
                        0 -> {
                            (view?.findViewById<View>(R.id.child_detail_imv_left) as ImageView).visibility =
                                View.INVISIBLE
                        }
                        41 -> {
                            (view?.findViewById<View>(R.id.child_detail_imv_right) as ImageView).visibility =
                                View.INVISIBLE
                        }
                        else -> {
                            (view?.findViewById<View>(R.id.child_detail_imv_left) as ImageView).visibility =
                                View.VISIBLE
                            (view?.findViewById<View>(R.id.child_detail_imv_right) as ImageView).visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            val pager = view?.findViewById<DisablePagingViewPager>(R.id.child_detail_viewpager)
            // Each arrow moves the pager by one page; pager!! throws if the pager view is absent.
            view?.findViewById<View>(R.id.child_detail_imv_left)?.setOnClickListener { pager!!.currentItem-- }
            view?.findViewById<View>(R.id.child_detail_imv_right)?.setOnClickListener { pager!!.currentItem++ }

            showLoading()

            // After 500 ms the adapter is created and attached, and then the presenter loads the
            // info and the detail from the same JSON string in that order.
            loadHandler.postDelayed({
                mHistoryAdapter = HistoryAdapter(childFragmentManager)
                (view?.findViewById<View>(R.id.child_detail_viewpager) as DisablePagingViewPager).adapter =
                    mHistoryAdapter
                presenter.updateChildInfo(baseActivity, entityJson)
                presenter.updateChildDetail(
                    baseActivity,
                    AppPrefs.preferences?.getString("pref_centre_id", "")?:"",
                    AppPrefs.preferences?.getString("pref_user_id", "")?:"",
                    AppPrefs.preferences?.getString("pref_user_tkn", "")?:"",
                    entityJson
                )
            }, 500L)

            val userType = AppPrefs.preferences?.getString("pref_user_type", "")?:""
            // The return skips showing the edit button for parents and for an empty user type;
            // every other type sees it.
            if(userType.isEmpty() || userType.equals("parent", true)) return

            (view?.findViewById<View>(R.id.child_detail_btn_edit) as ImageView).visibility = View.VISIBLE

        } else
            baseActivity.finish()
    }

    /**
     * View-only mode always finishes. On a phone layout, a fragment opened from a push shows a
     * dialog instead of finishing, and only the tablet layout falls through to the base openHome.
     */
    override fun openHome() {
        if(requireArguments().getBoolean("bundle_child_view_only", false)) {
            this.baseActivity.finish()
            return
        }
        if(LayoutInflater.from(baseActivity).inflate(R.layout.layout_tablet, null)
                .findViewById<View>(R.id.layout_tablet) == null
        ) {
            if(requireArguments().getBoolean("bundle_child_from_push", false)) {
                DialogHelper.showDialog(baseActivity)
                return
            }
            this.baseActivity.finish()
            return
        }
        super.openHome()
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0

        /**
         * Packs the four flags and the JSON under the bundle keys that setupViews, setupToolbar,
         * openHome and the receiver read; fromLeftMenu defaults to false.
         */
        @JvmStatic
        fun newInstance(
            entity: String,
            fromPush: Boolean,
            isViewOnly: Boolean,
            fromLeftMenu: Boolean = false
        ): ChildDetailFragment {
            val fragment = ChildDetailFragment()

            val bundle = Bundle()
            bundle.putString("bundle_child_detail", entity)
            bundle.putBoolean("bundle_child_from_push", fromPush)
            bundle.putBoolean("bundle_child_view_only", isViewOnly)
            bundle.putBoolean("bundle_child_from_left_menu", fromLeftMenu)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * These presenter callbacks do nothing here, so the screen is filled by childDetailReceiver
     * and showProfileResult.
     */
    override fun onDetailLoaded(detail: ChildDetailEntity?) {
    }

    override fun onInfoLoaded(infoEntity: InfoEntity?) {
    }

    override fun onLoadFinished() {
    }
}
