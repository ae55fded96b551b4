/*
 * Hosts one report page for staff. initView blocks empty or parent user types and wires the filter
 * button. It then builds the list of menu title string ids from config flags and hands it to
 * showMenuItems through the presenter's view. showMenuItems shows loading and requests the
 * centre's rooms, whose result goes through ReportObserver and a ReportMenuCallback on the
 * presenter. showRooms keeps the rooms and chooses the fragment and toolbar icons by comparing the
 * intent's title with localized strings. onRightButtonClick opens the detail screen for the
 * current fragment, or asks that fragment to handle the action itself.
 */
package au.com.dortelio.ui.report.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.nappydetails.NappyDetailActivity;
import au.com.dortelio.ui.report.attendances.AttendancesFragment;
import au.com.dortelio.ui.sleepcheckdetails.SleepCheckDetailsActivity;
import au.com.dortelio.ui.sunscreendetail.SunscreenDetailActivity;
import au.com.dortelio.ui.temperaturedetails.TemperatureDetailActivity;
import au.com.dortelio.ui.view.CustomTextView;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import app.mvvm.base.fragment.BaseFragment;
import app.mvvm.base.fragment.BaseMvpFragment;
import app.shared.core.ui.report.bottle.BottleFragment;
import app.shared.core.ui.report.dailyinfo.DailyInfoFragment;
import app.shared.core.ui.report.nappy.NappyChangesFragment;
import app.shared.core.ui.report.reports.ReportFilterClickListener;
import app.shared.core.ui.report.reports.ReportMenuCallback;
import app.shared.core.ui.report.reports.ReportPresenter;
import app.shared.core.ui.report.reports.ReportView;
import app.shared.core.ui.report.sleep.SleepCheckFragment;
import app.shared.core.ui.report.sunscreen.SunscreenFragment;
import app.shared.core.ui.report.temperature.TemperatureFragment;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.DialogHelper;
import app.common.core.util.ReportObserver;

import java.util.ArrayList;
import java.util.List;

public final class ReportActivity extends BaseViewModelActivity<ReportView, ReportPresenter> implements ReportView {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Null until showRooms receives the rooms from the request.
     */
    public List<RoomEntity> rooms;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        attachView(this);

        String userType = "";
        SharedPreferences preferences = AppPrefs.preferences;
        if (preferences != null) {
            String storedUserType = preferences.getString("pref_user_type", "");
            if (storedUserType != null) {
                userType = storedUserType;
            }
        }
        // This is the same gate as in the report listing: an empty or parent user type gets the
        // dialog and no menu.
        if (userType.length() == 0 || userType.equalsIgnoreCase("parent")) {
            DialogHelper.Companion.show(this, false, 0, null, false);
            return;
        }

        findViewById(R.id.toolbar_btn_filter).setOnClickListener(new ReportFilterClickListener(this));

        ReportPresenter presenter = getViewModel();
        // Order is attendance (flag), daily info, bottle (flag), nappy changes, sleep check,
        // sunscreen (flag); with all flags false this is [daily_info, nappy_changes, sleep_check],
        // with all true six entries.
        ArrayList<Integer> list = new ArrayList<>();

        SharedPreferences attendancePreferences = AppPrefs.preferences;
        boolean attendanceOnTasks = attendancePreferences != null
                && attendancePreferences.getBoolean("PREF_CONFIG_ATTENDANCE_ON_TASKS", false);
        if (attendanceOnTasks) {
            list.add(R.string.title_attendance);
        }
        list.add(R.string.daily_info);

        SharedPreferences bottlePreferences = AppPrefs.preferences;
        boolean bottleFeature = bottlePreferences != null
                && bottlePreferences.getBoolean("PREF_CONFIG_BOTTLE_FEATURE", false);
        if (bottleFeature) {
            list.add(R.string.title_bottle);
        }
        list.add(R.string.nappy_changes);
        list.add(R.string.sleep_check);

        SharedPreferences sunscreenPreferences = AppPrefs.preferences;
        boolean sunscreenReport = sunscreenPreferences != null
                && sunscreenPreferences.getBoolean("PREF_CONFIG_SUNSCREEN_REPORT", false);
        if (sunscreenReport) {
            list.add(R.string.sunscreen_application);
        }

        // The menu and the rooms request run only when a view is attached, which attachView above
        // provides.
        ReportView view = presenter.view;
        if (view != null) {
            view.showMenuItems(list);
        }
    }

    @Override
    public void showRooms(final List<RoomEntity> rooms) {
        this.rooms = rooms;
        // With no title extra, the rooms are stored but no fragment is shown and the toolbar keeps
        // its setup state.
        String title = getIntent().getStringExtra("intent_report_page");
        if (title != null) {

            ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(title);
            // The filter, library and video buttons are hidden for every page; only the
            // attendances branch shows the filter again.
            findViewById(R.id.toolbar_btn_filter).setVisibility(View.GONE);
            findViewById(R.id.toolbar_btn_library).setVisibility(View.GONE);
            findViewById(R.id.toolbar_btn_video).setVisibility(View.GONE);

            // Matching uses getString, so the title must be the localized text of one of these
            // strings; any other title, including title_attendance, falls through to the
            // attendances page.
            if (title.equals(getString(R.string.daily_info))) {

                showFragment(new DailyInfoFragment(), false);

                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_check);
            } else if (title.equals(getString(R.string.nappy_changes))) {

                showFragment(new NappyChangesFragment(), false);

                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_listing_report);
            } else if (title.equals(getString(R.string.sleep_check))) {

                showFragment(new SleepCheckFragment(), false);

                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_listing_report);
            } else if (title.equals(getString(R.string.sunscreen_application))) {

                showFragment(new SunscreenFragment(), false);

                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_listing_report);
            } else if (title.equals(getString(R.string.title_bottle))) {

                showFragment(new BottleFragment(), false);

                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_check);
            } else if (title.equals(getString(R.string.temperature_checks))) {

                showFragment(new TemperatureFragment(), false);

                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_listing_report);
            } else {
                // The date extra may be null and is passed to the fragment as it is.
                String date = getIntent().getStringExtra("intent_event_details");
                AttendancesFragment attendancesFragment = new AttendancesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("attendance_date", date);
                attendancesFragment.setArguments(bundle);
                showFragment(attendancesFragment, false);
                findViewById(R.id.toolbar_btn_filter).setVisibility(View.VISIBLE);
                ((ImageButton) findViewById(R.id.toolbar_btn_filter))
                        .setImageResource(R.drawable.ic_action_change);
                ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_tab_calendar);
            }
            // setupToolbar leaves this button INVISIBLE; it becomes visible only once a page has
            // been chosen here.
            findViewById(R.id.toolbar_btn_right).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMenuItems(List<Integer> items) {
        ReportPresenter presenter = getViewModel();
        BaseView view = presenter.view;
        if (view != null) {
            view.showLoading();
        }
        // The room response reaches the presenter through this callback, wrapped by ReportObserver
        // below.
        ReportMenuCallback callback = new ReportMenuCallback(presenter);
        ApiService reportApi = new ApiProvider().apiService;

        SharedPreferences preferences = AppPrefs.preferences;
        String centreId;
        // Each stored value falls back to an empty string when the preferences are missing or
        // return null.
        if (preferences == null || (centreId = preferences.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        preferences = AppPrefs.preferences;
        String userId;
        if (preferences == null || (userId = preferences.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        preferences = AppPrefs.preferences;
        String token;
        if (preferences == null || (token = preferences.getString("pref_user_tkn", "")) == null) {
            token = "";
        }

        // The request is queued asynchronously; this method returns before the rooms arrive.
        reportApi.getRooms(centreId, userId, token).enqueue(new ReportObserver(this, callback));
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // The current page is whatever fragment sits in activity_container.
        BaseFragment currentFragment = (BaseMvpFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_container);

        // With no fragment shown, the button does nothing.
        if (currentFragment != null) {
            Intent intent = null;
            // Nappy, sunscreen, sleep and temperature pages open a detail screen; any other page,
            // such as daily info, bottle or attendances, handles the action through onPostLoad.
            if (currentFragment instanceof NappyChangesFragment) {
                intent = new Intent(this, NappyDetailActivity.class);
            } else if (currentFragment instanceof SunscreenFragment) {
                intent = new Intent(this, SunscreenDetailActivity.class);
            } else if (currentFragment instanceof NappyChangesFragment) {
                intent = new Intent(this, NappyDetailActivity.class);
            } else if (currentFragment instanceof SleepCheckFragment) {
                intent = new Intent(this, SleepCheckDetailsActivity.class);
            } else if (currentFragment instanceof TemperatureFragment) {
                intent = new Intent(this, TemperatureDetailActivity.class);
            } else {
                currentFragment.onPostLoad();
            }

            if (intent != null) {
                startActivity(intent);
                // The transition is animated only when a detail screen was started.
                animateTransition(true);
            }
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        // Hidden until showRooms picks a page and assigns the button's icon.
        findViewById(R.id.toolbar_btn_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public Class<ReportPresenter> getViewModelClass() {
        return ReportPresenter.class;
    }

}
