/*
 * The main screen: it hosts the tab fragments in activity_container, a bottom bar of tab buttons,
 * a side menu and a popup of actions opened from the centre button. On phones the side menu is a
 * drawer; on tablets it is the main_fm_menu fragment, shown or hidden. initView does one of two
 * things. With no stored user type it sends the user back to AuthActivity. Otherwise it wires the
 * tabs, may prompt for an update and, on a fresh start, picks the first fragment from intent
 * extras and requests notifications. The highlighted tab is kept in selectedBottomIcon and synced
 * with the shown fragment on each resume. The unread-badge receiver is only registered between
 * onStart and onStop.
 */
package au.com.dortelio.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.AuthActivity
import au.com.dortelio.ui.childdetail.ChildDetailFragment
import au.com.dortelio.ui.menu.MenuFragment
import au.com.dortelio.ui.upload.UploadActivity
import au.com.dortelio.ui.view.searchview.SearchView
import g.a.a.a.c2.SettingFragment
import g.a.a.a.f1.ClockFragment
import g.a.a.a.g1.ToolsFragment
import g.a.a.a.j.CalendarFragment
import g.a.a.a.n0.HomeFragment
import g.a.a.a.w0.BackStackListener
import g.a.a.a.w0.BottomCenterClickListener
import g.a.a.a.w0.ButtonClickListener
import g.a.a.a.w0.CenterClickListener
import g.a.a.a.w0.DismissCallback
import g.a.a.a.w0.MainView
import g.a.a.a.w0.MainViewModel
import g.a.a.a.w0.PopupItemClickListener
import g.a.a.a.w0.UpdatePromptCallback
import report.ReportFragment
import au.com.dortelio.api.ApiProvider
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.util.AppPrefs
import g.a.a.j.ConfigLoader
import app.util.DialogHelper2
import g.a.a.j.TimelineCallback
import app.shared.core.utils.UserSession
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Date
import kotlin.math.cos
import kotlin.math.sin

/**
 * Implements MainView for MainViewModel, and DrawerListener so that opening the phone drawer can
 * reset the menu fragment's state.
 */
class MainActivity : BaseViewModelActivity<MainView, MainViewModel>(),
        MainView,DrawerLayout.DrawerListener {

    companion object {
        /**
         * Used when the intent_main_screen extra is absent. 0, like any value other than 1 or 2,
         * leads to the home or child-detail fragment.
         */
        const val DEFAULT_MAIN_SCREEN = 0
    }


    /**
     * The tab icon now tinted with colorPrimary. selectBottomTab turns it back to black before
     * tinting the new one, so it must always point at the last selected icon.
     */
    var selectedBottomIcon: ImageView? = null

    /**
     * Set only on tablets, in initView. While it is null, toggleDrawer does nothing on the tablet
     * path.
     */
    var menuView: View? = null

    var isPendingLoad: Boolean = false

    /**
     * Read from the intent only on a fresh start. It is reused whenever a back press rebuilds
     * HomeFragment, so home keeps its filter.
     */
    var timelineFilter: String? = null

    /**
     * Read only when the home fragment is chosen at start. Otherwise it stays null for later
     * HomeFragment rebuilds.
     */
    var timelineTitle: String? = null

    /**
     * One listener instance is shared by the four tab buttons. The centre buttons get their own
     * listeners.
     */
    val clickListener = ButtonClickListener(this)

    /**
     * Sets the bottom badge from the intent_unread_notification extra, which defaults to 0. For
     * example, 3 shows "3", while 0 hides the badge.
     */
    val mUnreadNotificationReceiver = object : BroadcastReceiver() {

        override fun onReceive(
            context: Context?, intent: Intent?
        ) {
            val count = intent?.extras?.getInt(
                "intent_unread_notification", 0
            )
            if (count != 0) {
                main_bottom_tv_unread_notification.text = count.toString()
                main_bottom_tv_unread_notification.visibility = View.VISIBLE
            } else {
                main_bottom_tv_unread_notification.visibility = View.GONE
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)

        // An empty or missing user type is treated as not logged in. Everything after the early
        // return depends on a stored login.
        val userType = AppPrefs.preferences?.getString("pref_user_type", "") ?: ""
        if (userType == "") {
            showMessageRes(R.string.msg_config_load_fails)
            // ConfigLoader runs on the io scheduler and is observed on the main thread. It is
            // subscribed with no result or error handlers, so this screen ignores its outcome.
            val disposable = Single.create(ConfigLoader(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            CompositeDisposable().add(disposable)
            DialogHelper2.clearLoginState(null)
            // Login is cleared and AuthActivity started before finish. The return keeps the rest
            // of setup from wiring views of an activity that is closing.
            startActivity(Intent(this, AuthActivity::class.java))
            UserSession.setUser(null)
            finish()
            return
        }
        // Home is highlighted by default. The intent_main_screen branch below may move the
        // highlight to calendar or settings.
        selectBottomTab(R.id.main_bottom_btn_home)
        drawer_layout.addDrawerListener(this)
        main_bottom_btn_home.setOnClickListener(clickListener)
        main_bottom_btn_calendar.setOnClickListener(clickListener)
        main_bottom_btn_clock.setOnClickListener(clickListener)
        main_bottom_btn_setting.setOnClickListener(clickListener)
        main_bottom_btn_center.setOnClickListener(BottomCenterClickListener(this))
        main_btn_center.setOnClickListener(CenterClickListener(this))
        // check app version
        var appVersion = 0
        // If the package lookup fails, appVersion stays 0.
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val lastVer = AppPrefs.preferences?.getString("PREF_CONFIG_APP_VER", "") ?: ""
        var intVer = 0
        try {
            // An empty or non-numeric stored version leaves intVer at 0, so no update prompt is
            // shown.
            intVer = lastVer.toInt()
        } catch (e: Exception) {
        }
        if (intVer > appVersion) {
            val lastTime = AppPrefs.preferences?.getLong("pref_update_prompt_time", 0L) ?: 0L
            // Whole hours since the last prompt time. With no stored time (0) the interval is
            // huge, so the prompt shows. Stored 47 hours ago gives 47, so no prompt; 50 hours ago
            // gives 50, so it shows.
            val intervalHours = ((Date().time - lastTime) / 3600000).toInt()
            if (intervalHours >= 48) {
                DialogHelper2.showUpdatePrompt(this, getString(R.string.app_name),
                        getString(R.string.msg_update_prompt), getString(R.string.ok),
                        getString(R.string.cancel), UpdatePromptCallback(this), DismissCallback.INSTANCE,
                        isCancelAble = true)
            }
        }
        // Only on a fresh start. On recreation the FragmentManager restores the previous
        // fragments, and replacing them here would discard that state.
        if (null == savedInstanceState) {
            timelineFilter = intent.getStringExtra("intent_timeline_filter")
            val gotoTaskDetailScr = intent?.getBooleanExtra("intent_select_task_from_login", false)
            // When coming from login with this flag, ReportFragment is shown and the home tab
            // stays highlighted.
            if (gotoTaskDetailScr == true) {
                replaceFragment(ReportFragment.newInstance(true), false)
            } else {
                val mainScreen = intent.getIntExtra("intent_main_screen", DEFAULT_MAIN_SCREEN)
                when (mainScreen) {
                    2 -> {
                        replaceFragment(CalendarFragment(), false)
                        selectBottomTab(R.id.main_bottom_btn_calendar)
                    }
                    1 -> {
                        replaceFragment(SettingFragment(), false)
                        selectBottomTab(R.id.main_bottom_btn_setting)
                    }
                    else -> {
                        // A non-empty child id opens ChildDetailFragment instead of home. The
                        // timeline title is only read in the home case.
                        val childId = intent.getStringExtra("intent_child_details")
                        val fragment = if (childId.isNullOrEmpty()) {
                            timelineTitle = intent.getStringExtra("intent_timeline_title")
                            HomeFragment.newInstance(timelineFilter, timelineTitle)
                        } else {
                            ChildDetailFragment.newInstance(childId, true, false, false)
                        }
                        replaceFragment(fragment, false)
                    }
                }
            }
            val timelineCallback = TimelineCallback(this@MainActivity)
            val apiService = ApiProvider().apiService
            val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
            val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            // The request is asynchronous through enqueue. Its response goes to TimelineCallback,
            // which holds this activity.
            apiService.getNotifications(centreId, userId, token, "-", 50, 0)
                    .enqueue(timelineCallback)
            // Added only on a fresh start. After recreation the menu fragment is restored with the
            // rest of the fragment state.
            if (DialogHelper2.isTablet(this)) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.main_fm_menu, MenuFragment(), "")
                transaction.commit()
            }
        }
        // The side menu's view and the centre logo belong to this instance's views, so they are
        // set on recreation too.
        if (DialogHelper2.isTablet(this)) menuView = findViewById(R.id.main_fm_menu)
        val isCenterLogoDisplayed = AppPrefs.preferences
                ?.getBoolean("PREF_CONFIG_FEATURE_MAIN_LOGO", false) ?: false
        if (isCenterLogoDisplayed) {
            main_ll_center.visibility = View.VISIBLE
            val logoUrl = AppPrefs.preferences
                    ?.getString("PREF_CONFIG_FEATURE_LOGO", "-") ?: "-"
            // An empty stored URL is replaced by "-", the same value used when the preference is
            // missing.
            DialogHelper2.loadLogo(this, main_btn_center, if (logoUrl.isEmpty()) "-" else logoUrl, null)
        } else {
            main_ll_center.visibility = View.GONE
        }
        // The listener is registered on every initView call, including recreations.
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))
    }

    /**
     * Picks the tablet or phone path by inflating layout_tablet and checking whether it contains a
     * view with id layout_tablet. On tablets it shows or hides menuView and resets the menu when
     * shown. On phones it opens or closes the start drawer.
     */
    override fun toggleDrawer() {
        if (null != LayoutInflater.from(this)
                        .inflate(R.layout.layout_tablet, null).findViewById<View?>(R.id.layout_tablet)) {
            if (menuView == null) return
            if (menuView!!.visibility == View.GONE) {
                menuView!!.visibility = View.VISIBLE
                resetMenuState()
            } else {
                menuView!!.visibility = View.GONE
            }
        } else {

            val isOpen = drawer_layout.isDrawerOpen(GravityCompat.START)
            if (isOpen) {
                drawer_layout.closeDrawer(GravityCompat.START)
            } else {
                drawer_layout.openDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * If over the limit it shows a message, otherwise it opens UploadActivity. lastCheckPostTime
     * is not used here.
     */
    override fun onPostLimitChecked(overLimit: Boolean, lastCheckPostTime: Int) {
        if (overLimit) {
            val alertMessage = getString(R.string.post_over_limit)
            DialogHelper2.showMessage(this, alertMessage)
        } else {
            val uploadIntent = Intent(this, UploadActivity::class.java)
            startActivity(uploadIntent)
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    /**
     * Each drawer open resets the menu fragment, the same as showing the tablet menu in
     * toggleDrawer.
     */
    override fun onDrawerOpened(drawerView: View) {
        resetMenuState()
    }

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop. Badge broadcasts sent while the activity is
        // stopped are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mUnreadNotificationReceiver, IntentFilter("intent_update_unread_notification"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUnreadNotificationReceiver)
    }

    /**
     * Returns quietly when no MenuFragment is in main_fm_menu. It expects that fragment's view to
     * contain a SearchView with id menu_search_view. Refreshing is switched off only when the
     * search text is empty, so an active search is left alone.
     */
    fun resetMenuState() {
        val menuFragment = supportFragmentManager.findFragmentById(
                R.id.main_fm_menu
        ) as MenuFragment? ?: return
        val searchText = (menuFragment.view?.findViewById<View>(R.id.menu_search_view) as SearchView)
                .getSearchText()
        if (searchText.isEmpty()) {
            menuFragment.setRefreshing(false)
        }
    }

    //region show Popup button
    fun togglePopupMenu(isHidden: Boolean) {
        // true hides the popup and restores both centre buttons. false hides the centre buttons
        // and rebuilds the popup, placing the items on an arc around the centre of the shadow
        // circle, which is (originX + circleRadius, originY).
        if (isHidden) {
            main_btn_center.visibility = View.VISIBLE
            main_bottom_btn_center.visibility = View.VISIBLE
            main_rl_popup.visibility = View.GONE
            return
        } else {
            main_btn_center.visibility = View.GONE
            main_bottom_btn_center.visibility = View.INVISIBLE
        }
        // Arc span in degrees. Item 0 sits at 0°, the left point of the circle, and later items
        // climb towards the top.
        val angle = 87F
        val originX = main_bottom_btn_center.x + main_bottom_btn_center.width / 2
        val originY = main_ll_bottom.y + main_ll_bottom.height / 3
        val buttons = ArrayList<PopupItem>()
        buttons.add(
                PopupItem(
                        0, R.drawable.ic_action_close
                )
        )
        buttons.add(
                PopupItem(
                        R.string.main_popup_create_post, R.drawable.ic_popup_text
                )
        )
        val userType = AppPrefs.preferences?.getString("pref_user_type", "") ?: ""
        // An empty user type also counts as a parent. The parent items depend on separate feature
        // flags, so a parent sees two to six items and any other user type sees exactly three.
        val isParent = userType.isEmpty() || userType.equals("parent", ignoreCase = true)
        if (isParent) {
            val isSignShow = AppPrefs.preferences
                ?.getBoolean("PREF_CONFIG_FEATURE_PARENT_SIGN_CHILDREN_IN", false) ?: false
            if (isSignShow) {
                buttons.add(
                    PopupItem(
                        R.string.sign_my_children_in, R.drawable.ic_baseline_login
                    )
                )
            }
            val isMissShow = AppPrefs.preferences
                ?.getBoolean("PREF_CONFIG_MISS_ATTENDANCE", false) ?: false
            if (isMissShow) {
                buttons.add(
                        PopupItem(
                                R.string.main_popup_not_attending, R.drawable.ic_popup_missing
                        )
                )
            }
            val isBookingShow = AppPrefs.preferences
                    ?.getBoolean("PREF_CONFIG_CASUAL_BOOKING_DAYS", false) ?: false
            if (isBookingShow) {
                buttons.add(
                    PopupItem(R.string.main_popup_casual_bookings, R.drawable.ic_popup_booking)
                )
            }
            val isHandoverShow = AppPrefs.preferences
                    ?.getBoolean("PREF_CONFIG_OWNA_MAIN_HANDOVER", false) ?: false
            if (isHandoverShow) {
                buttons.add(
                    PopupItem(
                        R.string.main_popup_hand_over_form, R.drawable.ic_popup_handover
                    )
                )
            }
        } else {
            buttons.add(
                PopupItem(R.string.not_tagged, R.drawable.ic_popup_not_tag)
            )
        }
        // The popup is rebuilt from scratch on each show, so current preferences and sizes are
        // used.
        main_rl_popup.removeAllViews()
        val layoutInflater = LayoutInflater.from(this)
        val circleRadius = main_ll_bottom.width / 2
        // With fewer than 4 items the gap is fixed at 29°, so three items sit at 0°, 29° and 58°.
        // With 6 items the gap is 87/5 = 17.4°, placing them at 0°, 17.4°, 34.8°, 52.2°, 69.6° and
        // 87°.
        val gapSize = if (buttons.size < 4) angle / 3
        else angle / (buttons.size - 1)
        val centerButton = ImageButton(this)
        centerButton.layoutParams = RelativeLayout.LayoutParams(
                circleRadius * 2, circleRadius * 2
        )
        centerButton.setBackgroundResource(R.drawable.main_shadow_circle)
        // Placing the 2r-sized circle at (originX, originY - r) puts its centre at the arc's
        // centre.
        centerButton.x = originX
        centerButton.y = originY - circleRadius
        main_rl_popup.addView(centerButton)
        for (i in 0..buttons.size - 1) {
            val btnLayout = layoutInflater.inflate(
                    R.layout.layout_main_popup_button, null
            ) as LinearLayout
            val btnText = btnLayout.findViewById<TextView>(R.id.main_popup_tv)
            val btnIcon = btnLayout.findViewById<ImageButton>(R.id.main_popup_imv)
            val btnInfo = buttons[i]
            btnIcon.setImageResource(btnInfo.iconResId)
            // Items with text id 0, such as the close item, get no label. INVISIBLE still keeps
            // the label's space in measurement.
            if (btnInfo.textResId > 0) {
                btnText.setText(btnInfo.textResId)
            } else {
                btnText.visibility = View.INVISIBLE
            }
            // Items after the fourth stack text and icon vertically and align to the end, so their
            // labels stay clear of the items beside them.
            if (i > 3) {
                btnLayout.gravity = Gravity.END
                btnLayout.orientation = LinearLayout.VERTICAL
            }
            // The layout is not attached yet, so it is measured with unspecified specs. Without
            // this the measured sizes used below would be 0.
            btnLayout.measure(0, 0)
            val angleRad = i * gapSize / 180 * Math.PI
            // With circleRadius added on the next lines, x = originX + r − r·cos − layoutWidth +
            // iconWidth/2. At 0° the icon's centre lands on originX, assuming the icon sits at the
            // end of its layout.
            val buttonX = originX - cos(angleRad) * circleRadius - btnLayout.measuredWidth + btnIcon.measuredWidth / 2
            val buttonY = if (i > 3) originY - sin(
                    angleRad
                ) * circleRadius - btnLayout.measuredHeight + btnIcon.measuredHeight / 2
            else originY - sin(
                    angleRad
                ) * circleRadius - btnLayout.measuredHeight / 2
            btnLayout.y = buttonY.toFloat()
            btnLayout.x = buttonX.toFloat() + circleRadius
            // The icon's drawable id is stored as the tag of the clicked view, since every item
            // gets the same listener class.
            btnIcon.tag = btnInfo.iconResId
            btnIcon.setOnClickListener(PopupItemClickListener(this))
            main_rl_popup.addView(btnLayout)
        }
        main_rl_popup.visibility = View.VISIBLE
    }

    /**
     * Fragments not listed, such as ReportFragment or ChildDetailFragment, give null and leave the
     * current highlight unchanged.
     */
    fun selectTabForFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.activity_container) as BaseMvpFragment<*, *>? ?: return
        val buttonId = when (fragment) {
            is SettingFragment -> R.id.main_bottom_btn_setting
            is ClockFragment, is ToolsFragment -> R.id.main_bottom_btn_clock
            is CalendarFragment -> R.id.main_bottom_btn_calendar
            is HomeFragment -> R.id.main_bottom_btn_home
            else -> null
        }
        if (buttonId != null) selectBottomTab(buttonId)
    }

    fun selectBottomTab(@IdRes buttonId: Int) {
        // buttonId must name an ImageView in this layout. The previous icon is reset before the
        // new one is tinted.
        val iconView = findViewById<ImageView>(buttonId)

        selectedBottomIcon?.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN)
        iconView.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)

        selectedBottomIcon = iconView
    }

    fun refreshPopupMenu() {
        // Passing the current visibility as isHidden makes this a toggle: a visible popup is
        // hidden, and a hidden one is built and shown.
        val currVisible = main_rl_popup.visibility == View.VISIBLE
        //hidden popup
        togglePopupMenu(currVisible)
    }

    //endregion show popup button

    override fun onBackPressed() {
        // Back handling order: an open popup closes first, then the phone drawer, then the
        // fragment decides.
        if (main_rl_popup.visibility == View.VISIBLE) {
            togglePopupMenu(true)
        } else {
            // The drawer check applies only when the inflated layout lacks layout_tablet, the same
            // test toggleDrawer uses.
            if (drawer_layout.isDrawerOpen(GravityCompat.START) && null == LayoutInflater.from(this)
                            .inflate(R.layout.layout_tablet, null).findViewById<View?>(R.id.layout_tablet)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            } else {

                val fragment = supportFragmentManager.findFragmentById(
                        R.id.activity_container
                ) as BaseMvpFragment<*, *>?
                when (fragment) {
                    is HomeFragment -> finish()
                    is ClockFragment, is ToolsFragment, is ChildDetailFragment, is CalendarFragment -> {
                        // Secondary tabs return to home, rebuilt with the stored timeline filter
                        // and title. Only home finishes the activity.
                        replaceFragment(HomeFragment.newInstance(timelineFilter, timelineTitle), true)
                    }
                    else -> ActivityExitHelper.exit()
                }
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.findFragmentById(R.id.activity_container) as BaseMvpFragment<*, *>?)?.onActivityResult(
                requestCode, resultCode, data
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The fragment is only told when every requested permission was granted. An empty or
        // partly denied result stops here.
        if (grantResults.isEmpty()) return
        else {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) return
            }
        }
        (supportFragmentManager.findFragmentById(
                R.id.activity_container
        ) as BaseMvpFragment<*, *>?)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun onResume() {
        super.onResume()
        // Re-syncs the tab highlight with whatever fragment is showing after returning to this
        // screen.
        selectTabForFragment()
    }

    /**
     * textResId 0 means the item has no label. iconResId also serves as the clicked icon's tag.
     */
    inner class PopupItem(val textResId: Int, val iconResId: Int)
}
