/*
 * Drives the casual-day booking screen. initView requests the users from the API, lays out the
 * filter spinners and the week pager, and builds 48 weeks that each start on a Monday. The
 * report_list_spn_room spinner holds the users. Choosing a user, or moving to another week page,
 * calls reloadForSelectedRoom, which fills report_list_spn_filter with that user's rooms through
 * loadRoomFilter and attaches a RoomSelectionListener to ask for availability. showDayAvailability
 * then draws seven DayAvailabilityView cells for the pager's current week. The listeners read the
 * shared users and weeks fields, so weeks must exist before any room is selected and users before
 * reloadForSelectedRoom does anything.
 */
package au.com.dortelio.ui.casualbooking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import au.com.dortelio.entity.ChildGoalEntity;
import au.com.dortelio.entity.DayAvailabilityEntity;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.casualdetail.CasualDetailActivity;
import au.com.dortelio.ui.view.CustomClickTextView;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.DayAvailabilityView;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import app.screens.casualbooking.CasualBookingPresenter;
import app.screens.casualbooking.CasualBookingView;
import app.screens.casualbooking.DayClickListener;
import app.screens.casualbooking.ErrorCallback;
import app.screens.casualbooking.LeftArrowClickListener;
import app.casual.ui.view.AvailabilityClickListener;
import app.screens.casualbooking.RightArrowClickListener;
import app.screens.casualbooking.RoomSpinnerAdapter;
import app.screens.casualbooking.SubmitClickListener;
import app.screens.casualbooking.SuccessCallback;
import app.screens.casualbooking.TermClickListener;
import app.screens.casualbooking.WeekPagerAdapter;
import au.com.dortelio.util.AppPrefs;
import app.util.DialogHelper2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Serves as the CasualBookingView for its presenter, whose class getViewModelClass names and which
 * getPresenter returns.
 */
public final class CasualBookingActivity
    extends BaseViewModelActivity<CasualBookingView, CasualBookingPresenter>
    implements CasualBookingView {

    /**
     * Room position that showRoomFilter selects first for a user.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Users from the API, in the same order as the adapter of report_list_spn_room, so a spinner
     * position indexes this list; null until showUsers runs, which reloadForSelectedRoom checks.
     */
    public List<UserEntity> users;

    /**
     * The 48 pager weeks, indexed by ViewPager page; showDayAvailability and RoomSelectionListener
     * read the current page's entry to find its date.
     */
    public List<ChildGoalEntity> weeks;

    public DayAvailabilityView dayAvailabilityView;

    /**
     * User whose rooms the room spinner now shows; loadRoomFilter compares it by reference to
     * decide whether to keep the room selection.
     */
    private UserEntity roomFilterUser;

    /**
     * Rebuilds the room spinner for the given user and installs a RoomSelectionListener over that
     * user's room list, so spinner positions map straight into that list. For example, if this
     * user is already shown with room 2 selected, a week change reselects position 2, while
     * switching to another user resets it to 0.
     */
    public final void loadRoomFilter(UserEntity user) {
        List<RoomEntity> roomList = user.getRooms();
        Spinner spinner = findViewById(R.id.report_list_spn_filter);
        // The same user's filter (a week change) keeps the room chosen; another user starts at
        // the first room.
        int selected = user == roomFilterUser ? spinner.getSelectedItemPosition() : DEFAULT_INDEX;
        // Stored only after the selection is worked out, so the comparison above still sees the
        // previous user.
        roomFilterUser = user;
        DialogHelper2.INSTANCE.setupSpinner(this, spinner,
                                              user.getRooms(), selected,
                                              new RoomSelectionListener(
                                                  roomList, this));
    }

    /**
     * Takes the user at the user spinner's current position and reloads its room filter. Both the
     * week pager and the user spinner call it, and it does nothing until showUsers has stored the
     * users.
     */
    public static final void reloadForSelectedRoom(CasualBookingActivity activity) {
        if (activity.users != null) {
            UserEntity user =
                activity.users.get(
                    ((Spinner) activity.findViewById(R.id.report_list_spn_room))
                        .getSelectedItemPosition());

            activity.loadRoomFilter(user);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setupLayout(this);

        CasualBookingPresenter presenter = getPresenter();

        BaseView presenterView = presenter.view;
        // The loading indicator is shown only when the presenter already has a view attached.
        if (presenterView != null) {
            presenterView.showLoading();
        }

        // Centre id, user id and token come from AppPrefs. Each falls back to an empty string when
        // the preferences are not set up or the stored value is null, so the request is still
        // sent.
        ApiService userApi = new ApiProvider().apiService;
        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId;
        if (centrePrefs == null
            || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        if (userPrefs == null
            || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        String token;
        if (tokenPrefs == null
            || (token = tokenPrefs.getString("pref_user_tkn", "")) == null) {
            token = "";
        }
        // The user request runs on the IO scheduler, and its result or error comes back on the
        // main thread to callbacks that wrap the presenter.
        userApi.getUsers(centreId, userId, token)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeOn(Schedulers.io())
               .subscribe(new SuccessCallback(presenter), new ErrorCallback(presenter));

        // no tablet view found: stack the filter spinners vertically
        View tabletView = LayoutInflater.from(this)
                                        .inflate(R.layout.layout_tablet, null)
                                        .findViewById(R.id.layout_tablet);
        if (tabletView == null) {
            ((LinearLayout) findViewById(R.id.report_list_ll_filter))
                .setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams =
                ((Spinner) findViewById(R.id.report_list_spn_room))
                    .getLayoutParams();
            // One MATCH_PARENT params object is shared by both spinners, so each takes the full
            // width in the vertical layout.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((Spinner) findViewById(R.id.report_list_spn_room))
                .setLayoutParams(layoutParams);
            ((Spinner) findViewById(R.id.report_list_spn_filter))
                .setLayoutParams(layoutParams);
        }
        ((Spinner) findViewById(R.id.report_list_spn_room)).getBackground()
                            .setColorFilter(getColor(R.color.colorPrimary),
                                            PorterDuff.Mode.SRC_ATOP);
        ((LinearLayout) findViewById(R.id.report_list_ll_filter))
            .setVisibility(View.VISIBLE);
        ((Spinner) findViewById(R.id.report_list_spn_filter))
            .setVisibility(View.VISIBLE);
        if ("".length() > 0) {
            ((CustomClickTextView) findViewById(R.id.casual_booking_tv_term))
                .setVisibility(View.VISIBLE);
            ((CustomClickTextView) findViewById(R.id.casual_booking_tv_term))
                .setText("");
        }

        SharedPreferences loyaltyPrefs = AppPrefs.preferences;
        boolean loyaltyProgramOn;
        // The points checkbox appears only when the loyalty flag is stored as true; missing
        // preferences leave it hidden.
        if (loyaltyPrefs != null) {
            loyaltyProgramOn =
                loyaltyPrefs.getBoolean("PREF_CONFIG_LOYALTY_PROGRAM", false);
        } else {
            loyaltyProgramOn = false;
        }
        if (loyaltyProgramOn) {
            ((CheckBox) findViewById(R.id.casual_booking_cb_point))
                .setVisibility(View.VISIBLE);
        }

        ((ViewPager) findViewById(R.id.casual_booking_week_pager))
            .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageSelected(int index) {
                    showLoading();
                    int currentPage =
                        ((ViewPager) findViewById(R.id.casual_booking_week_pager))
                            .getCurrentItem();

                    int lastPage =
                        ((ViewPager) findViewById(R.id.casual_booking_week_pager))
                            .getAdapter()
                            .getCount()
                            - 1;

                    // Hides the arrow that would page past either end; with 48 pages the last
                    // index is 47. With a single-page adapter the current and last pages are both
                    // 0, so the first branch wins: the right arrow is hidden and the left one
                    // stays visible.
                    if (currentPage == lastPage) {
                        ((ImageView) findViewById(R.id.casual_booking_imv_right))
                            .setVisibility(View.INVISIBLE);
                        ((ImageView) findViewById(R.id.casual_booking_imv_left))
                            .setVisibility(View.VISIBLE);
                    } else if (currentPage == 0) {
                        ((ImageView) findViewById(R.id.casual_booking_imv_right))
                            .setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.casual_booking_imv_left))
                            .setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) findViewById(R.id.casual_booking_imv_left))
                            .setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.casual_booking_imv_right))
                            .setVisibility(View.VISIBLE);
                    }

                    reloadForSelectedRoom(CasualBookingActivity.this);
                }
            });

        ((Spinner) findViewById(R.id.report_list_spn_room))
            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Picking a different user rebuilds the room spinner, which starts at that user's
                // first room.
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                    reloadForSelectedRoom(CasualBookingActivity.this);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        ((CustomClickTextView) findViewById(R.id.casual_booking_btn_submit))
            .setOnClickListener(new SubmitClickListener(this));

        ((ImageView) findViewById(R.id.casual_booking_imv_right))
            .setOnClickListener(new RightArrowClickListener(this));

        ((ImageView) findViewById(R.id.casual_booking_imv_left))
            .setOnClickListener(new LeftArrowClickListener(this));

        ((CustomClickTextView) findViewById(R.id.casual_booking_tv_term))
            .setOnClickListener(new TermClickListener(this));

        // build the 48 weeks shown in the pager, each starting on Monday
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd", Locale.US);
        // Setting DAY_OF_WEEK moves to the Monday of the current week as the default locale
        // defines it. Under a Sunday-first locale this Monday can come after today.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        List<ChildGoalEntity> list = new ArrayList<>();
        // Each pass moves the calendar seven days in total: add 6 to reach the Sunday end date,
        // then 1 more to reach the next Monday. Week i therefore starts 7*i days after the first
        // Monday.
        for (int i = 0; i < 48; i++) {

            ChildGoalEntity goalEntity = new ChildGoalEntity();
            goalEntity.setStartDate(df.format(calendar.getTime()));
            // The raw Date is kept for the availability request and for showDayAvailability; the
            // formatted start and end strings are for display.
            goalEntity.setDate(calendar.getTime());

            calendar.add(Calendar.DATE, 6);
            goalEntity.setEndDate(df.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);

            list.add(goalEntity);
        }

        // weeks is assigned before the adapter is set, so pager callbacks can index it.
        weeks = list;
        ((ViewPager) findViewById(R.id.casual_booking_week_pager))
            .setAdapter(new WeekPagerAdapter(getSupportFragmentManager(), weeks));
    }

    @Override
    public void showUsers(List<UserEntity> users) {
        // An empty user list closes the screen; otherwise the first user's rooms are loaded.
        if (users.isEmpty()) {
            finish();
            return;
        }

        this.users = users;
        RoomSpinnerAdapter adapter =
            new RoomSpinnerAdapter(this, R.layout.item_spn_daily, this.users);

        ((Spinner) findViewById(R.id.report_list_spn_room)).setAdapter(adapter);

        loadRoomFilter(this.users.get(0));
    }

    @Override
    public void showDayAvailability(List<DayAvailabilityEntity> response) {
        ((LinearLayout) findViewById(R.id.casual_booking_ll_button))
            .setVisibility(View.GONE);

        // generate week days for display purpose
        List<DayAvailabilityEntity> weekEntities = new ArrayList<>();
        // This is today at midnight. Zeroing hours, minutes, seconds and milliseconds means days
        // before today count as passed, but today itself does not.
        Calendar cCurrentDay = Calendar.getInstance();
        cCurrentDay.setTime(new Date());
        cCurrentDay.set(Calendar.MINUTE, 0);
        cCurrentDay.set(Calendar.SECOND, 0);
        cCurrentDay.set(Calendar.HOUR_OF_DAY, 0);
        cCurrentDay.set(Calendar.MILLISECOND, 0);
        Date currentDay = cCurrentDay.getTime();

        // The week comes from the pager's current page, not from the response, and its date is
        // snapped to that week's Monday.
        ChildGoalEntity childGoalEntity =
            weeks.get(((ViewPager) findViewById(R.id.casual_booking_week_pager))
                          .getCurrentItem());
        cCurrentDay.setTime(childGoalEntity.getDate());
        cCurrentDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        for (int i = 0; i < 7; i++) {
            DayAvailabilityEntity dayEntity = new DayAvailabilityEntity();
            dayEntity.setDay(
                new SimpleDateFormat("EEE", Locale.US).format(cCurrentDay
                                                                  .getTime()));
            dayEntity.setVacancy(0);
            dayEntity.setAttendanceDate(
                new SimpleDateFormat("yyyy-MM-dd",
                                      Locale.US).format(cCurrentDay.getTime()));

            weekEntities.add(dayEntity);
            // Passed days keep vacancy 0 and ignore the response. Any other day gets vacancy 1,
            // plus the fee and room name, when a response entry's booking date equals the day's
            // yyyy-MM-dd string. If several entries match, the last one's fee and room win. A null
            // response leaves every day at 0. An entry whose casual booking is null throws
            // NullPointerException through requireNonNull.
            if (cCurrentDay.getTime().getTime() < currentDay.getTime()) {
                dayEntity.setPassDay(true);
            } else if (response != null) {
                for (DayAvailabilityEntity entry : response) {
                    if (Objects.equals(
                            Objects.requireNonNull(entry.getCasualBooking())
                                   .getAttendanceDate(),
                            dayEntity.getAttendanceDate())) {
                        dayEntity.setVacancy(1);
                        dayEntity.setFee(entry.getFee());
                        dayEntity.setRoomName(entry.getCasualBooking()
                                                  .getRoomName());
                    }
                }
            }

            cCurrentDay.add(Calendar.DATE, 1);
        }

        ((LinearLayout) findViewById(R.id.casual_booking_ll_days)).removeAllViews();
        for (DayAvailabilityEntity day : weekEntities) {
            DayAvailabilityView dailyView = new DayAvailabilityView(this);
            dailyView.setDayAvailability(day);

            // Only views that report enabled after setDayAvailability get the day click listener;
            // every view gets the notification listener.
            if (dailyView.isEnabled()) {
                dailyView.setOnClickListener(new DayClickListener(dailyView,
                                                                  this));
            }

            dailyView.setOnNotificationClick(new AvailabilityClickListener(this,
                                                                           dailyView));

            ((LinearLayout) findViewById(R.id.casual_booking_ll_days))
                .addView(dailyView);
        }

        // Hides the loading indicator only once all seven cells are in place.
        hideLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_casual_booking;
    }

    @Override
    public void openCasualDetail() {
        startActivity(
            new Intent(this,
                       CasualDetailActivity.class));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((CustomTextView) findViewById(R.id.toolbar_txt_title))
            .setText(R.string.casual_booking_day);
        ((ImageButton) findViewById(R.id.toolbar_btn_right))
            .setImageResource(R.drawable.ic_action_info);
        ((ImageButton) findViewById(R.id.toolbar_btn_left))
            .setImageResource(R.drawable.ic_action_back);
    }

    @Override
    public Class<CasualBookingPresenter> getViewModelClass() {
        return CasualBookingPresenter.class;
    }

    @Override
    public void showBookingResult(String result) {
        int resId;
        // Maps the server's result code to a message, and any code not listed shows the generic
        // booking error. A null result throws NullPointerException from the string switch.
        switch (result) {
            case "booked":
                resId = R.string.casual_booked;
                break;

            case "no_vacancy":
                resId = R.string.no_vacancy;
                break;

            case "already_attending":
                resId = R.string.already_attending;
                break;
            case "insufficient_points":
                resId = R.string.casual_booking_insufficient_points;
                break;
            default:
                resId = R.string.booking_error;
                break;
        }
        showMessageRes(resId);
    }
}
