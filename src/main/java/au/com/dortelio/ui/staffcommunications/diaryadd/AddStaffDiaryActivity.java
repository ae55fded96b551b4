/*
 * Lets a staff member write a diary entry (title, start and end time, note, and a type picked from
 * a spinner) and post it as JSON to the add-staff-diary endpoint. The chosen type shapes the form:
 * annual leave shows a media picker, and any chosen media is uploaded before posting. Task shows a
 * staff list whose member ids go into the request. The staff list is fetched on the first item
 * click, cached in staffList, and copied into a picker dialog each time it opens.
 * onStaffListLoaded and onSubmitResult are the view callbacks that take the fetched staff and the
 * submit outcome.
 */
package au.com.dortelio.ui.staffcommunications.diaryadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import app.core.common.ui.users.MeetingUserAdapter;
import app.core.main.ui.staff.adapter.DiaryStaffAdapter;
import app.core.main.ui.staffdiary.add.AddStaffDiaryView;
import app.core.main.ui.staffdiary.add.AddStaffDiaryViewModel;
import app.core.main.ui.staffdiary.add.ClearMediaClickListener;
import app.core.main.ui.staffdiary.add.EndTimeClickListener;
import app.core.main.ui.staffdiary.add.LeaveCheckCallback;
import app.client.core.ui.injuryreport.MediaClickListener;
import app.core.main.ui.staffdiary.add.StaffDialogCancelListener;
import app.core.main.ui.staffdiary.add.StaffDialogOkListener;
import app.core.main.ui.staffdiary.add.StaffListErrorConsumer;
import app.core.main.ui.staffdiary.add.StaffListLayoutConsumer;
import app.core.main.ui.staffdiary.add.StaffListSuccessConsumer;
import app.core.main.ui.staffdiary.add.StartTimeClickListener;
import app.core.main.ui.staffdiary.add.SubmitErrorConsumer;
import app.core.main.ui.staffdiary.add.SubmitSuccessConsumer;
import app.casual.ui.view.DividerItemDecoration;
import au.com.dortelio.ui.common.adapter.ItemClickListener;
import app.ui.view.loading.LoadingDialogFragment;
import au.com.dortelio.util.AppPrefs;
import app.util.DialogHelper2;
import app.core.common.util.MediaUploader;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomClickTextView;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;
import au.com.dortelio.ui.view.RectangleImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for its view model and as the item click listener for the staff list, so
 * callbacks from both come back to this one screen.
 */
public final class AddStaffDiaryActivity extends BaseViewModelActivity<AddStaffDiaryView, AddStaffDiaryViewModel> implements AddStaffDiaryView, ItemClickListener {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Shown before the upload or post starts and dismissed in onSubmitResult, so a user cannot
     * submit twice while a request is running.
     */
    public final LoadingDialogFragment loadingHelper = new LoadingDialogFragment();
    /**
     * Optional type label passed in the intent; when it matches an entry in the type array, the
     * spinner starts on that entry.
     */
    public String eventType;
    /**
     * Replaced as a whole in onActivityResult. Only the first item is previewed. A non-empty list
     * together with the annual-leave type makes submit upload before posting.
     */
    public ArrayList<MediaEntity> mMedias = new ArrayList<>();
    /**
     * Stays null until the first fetch succeeds; while it holds items, item clicks reopen the
     * picker without another request.
     */
    public List<UserEntity> staffList;
    private final CompositeDisposable staffRequests = new CompositeDisposable();
    /**
     * Its items supply the staff ids sent in StaffIdArray when the type is task.
     */
    public DiaryStaffAdapter staffAdapter = new DiaryStaffAdapter(this, true, new ArrayList<>());

    @SuppressLint({"CheckResult", "DefaultLocale"})
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Registers this activity as the view model's view; onItemClick later reads viewModel.view
        // to show loading, so this must run before any click.
        attachView(this);

        Intent intent = getIntent();
        // A missing intent or extra leaves eventType null, which skips the spinner preselection
        // below.
        eventType = intent == null ? null : intent.getStringExtra("staff_diary_event_type");
        ((RectangleImageView) findViewById(R.id.staff_diary_add_imv_media)).aspectRatio = 0.6f;
        // Resizes the window when the soft keyboard opens, so the lower fields and buttons stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Spinner spnType = findViewById(R.id.staff_diary_add_spn_type);
        String[] eventTypeArr = getResources().getStringArray(R.array.diaryEventType);
        spnType.setAdapter(new ArrayAdapter<>(this, R.layout.item_spn_reflection, eventTypeArr));
        // Tints the spinner's background drawable with the primary colour.
        spnType.getBackground().setColorFilter(getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // React once to the first layout pass of the staff list
        RecyclerView rvStaff = findViewById(R.id.staff_diary_add_rv_staff);
        RxView.layoutChanges(rvStaff).take(1).subscribe(new StaffListLayoutConsumer(this));

        // Both checks compare the selected display text with string resources, so the two sections
        // are independent. Picking the task label shows the staff section and hides the media
        // section; picking any other label hides both except in the annual-leave case.
        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (((Spinner) findViewById(R.id.staff_diary_add_spn_type)).getSelectedItem().toString()
                        .equals(getString(R.string.annual_leave))) {
                    findViewById(R.id.staff_diary_add_tv_disclaimer).setVisibility(View.VISIBLE);
                    findViewById(R.id.staff_diary_add_tv_media).setVisibility(View.VISIBLE);
                    findViewById(R.id.staff_diary_add_ll_media).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.staff_diary_add_tv_disclaimer).setVisibility(View.GONE);
                    findViewById(R.id.staff_diary_add_tv_media).setVisibility(View.GONE);
                    findViewById(R.id.staff_diary_add_ll_media).setVisibility(View.GONE);
                }
                if (((Spinner) findViewById(R.id.staff_diary_add_spn_type)).getSelectedItem().toString()
                        .equals(getString(R.string.task))) {
                    findViewById(R.id.staff_diary_add_tv_staff).setVisibility(View.VISIBLE);
                    findViewById(R.id.staff_diary_add_rv_staff).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.staff_diary_add_tv_staff).setVisibility(View.GONE);
                    findViewById(R.id.staff_diary_add_rv_staff).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Linear scan that stops at the first exact, case-sensitive match; with no match the
        // spinner keeps its first entry. The listener is attached before this, so a preselected
        // type still goes through the same visibility rules.
        if (!(eventType == null || eventType.length() == 0) && eventTypeArr.length != 0) {
            for (int index = 0; index < eventTypeArr.length; index++) {
                if (eventType.equals(eventTypeArr[index])) {
                    ((Spinner) findViewById(R.id.staff_diary_add_spn_type)).setSelection(index);
                    break;
                }
            }
        }

        // The current local time in the same pattern the fields use is set only as a hint; the
        // text stays empty, so the required checks on submit still fail until the user picks
        // times.
        String datetimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Calendar.getInstance().getTime());
        CustomEditText tvStartTime = findViewById(R.id.staff_diary_add_tv_start_time);
        CustomEditText tvEndTime = findViewById(R.id.staff_diary_add_tv_end_time);
        tvStartTime.setHint(datetimeStr);
        tvEndTime.setHint(datetimeStr);
        // The time and media listeners receive this activity so they can write back into its
        // fields and media list.
        tvEndTime.setOnClickListener(new EndTimeClickListener(this));
        tvStartTime.setOnClickListener(new StartTimeClickListener(this));
        findViewById(R.id.staff_diary_add_imv_media).setOnClickListener(new MediaClickListener(this));
        findViewById(R.id.staff_diary_add_btn_clear_media).setOnClickListener(new ClearMediaClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_staff_diary;
    }

    @Override
    public Class<AddStaffDiaryViewModel> getViewModelClass() {
        return AddStaffDiaryViewModel.class;
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(R.string.add_entry_to_diary);
    }

    @Override
    public void onRightButtonClick() {
        CustomEditText tvTitle = findViewById(R.id.staff_diary_add_tv_title);
        CustomEditText tvStartTime = findViewById(R.id.staff_diary_add_tv_start_time);
        CustomEditText tvEndTime = findViewById(R.id.staff_diary_add_tv_end_time);
        // The non-short-circuit | runs all three checks, so every empty field is flagged at once
        // instead of only the first one.
        if (!DialogHelper2.INSTANCE.validateRequired(tvTitle) | !DialogHelper2.INSTANCE.validateRequired(tvStartTime) | !DialogHelper2.INSTANCE.validateRequired(tvEndTime)) {
            return;
        }
        // Shown before the branch because both paths end in a network request whose result closes
        // it.
        loadingHelper.show(getSupportFragmentManager(), "");
        // Upload happens only for annual leave with at least one chosen file. Every other case
        // posts at once with an empty URL, which leaves MediaUrl out of the payload.
        if (((Spinner) findViewById(R.id.staff_diary_add_spn_type)).getSelectedItem().toString().equals(getString(R.string.annual_leave)) && !mMedias.isEmpty()) {
            new MediaUploader().upload(this, mMedias, new LeaveCheckCallback(this), "", "staffleave", false);
        } else {
            postDiary("");
        }
    }

    /**
     * Reads the form fields as they are now and sends one addStaffDiary request. leaveUrl is the
     * uploaded media address, or empty when there is none.
     */
    public final void postDiary(String leaveUrl) {
        String title = String.valueOf(((CustomEditText) findViewById(R.id.staff_diary_add_tv_title)).getText());
        String startDate = String.valueOf(((CustomEditText) findViewById(R.id.staff_diary_add_tv_start_time)).getText());
        String endDate = String.valueOf(((CustomEditText) findViewById(R.id.staff_diary_add_tv_end_time)).getText());
        String description = String.valueOf(((CustomEditText) findViewById(R.id.staff_diary_add_tv_note)).getText());
        String type = ((Spinner) findViewById(R.id.staff_diary_add_spn_type)).getSelectedItem().toString();

        // Stays empty for any type other than task, but is still sent, so StaffIdArray goes out as
        // [] in that case.
        List<String> staffIds = new ArrayList<>();

        if (type.equals(getString(R.string.task))) {
            for (UserEntity user : staffAdapter.items) {
                staffIds.add(user.getId());
            }
        }

        AddStaffDiaryViewModel viewModel = getViewModel();
        JsonObject diary = new JsonObject();

        // Each preference read falls back to "" when the preferences object or the stored value is
        // null, so the JSON never carries a null user, token or centre.
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId = userPrefs == null ? null : userPrefs.getString("pref_user_id", "");
        if (userId == null) {
            userId = "";
        }
        diary.addProperty("UserId", userId);

        SharedPreferences tokenPrefs = AppPrefs.preferences;
        String token = tokenPrefs == null ? null : tokenPrefs.getString("pref_user_tkn", "");
        if (token == null) {
            token = "";
        }
        diary.addProperty("Token", token);

        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId = centrePrefs == null ? null : centrePrefs.getString("pref_centre_id", "");
        if (centreId == null) {
            centreId = "";
        }
        diary.addProperty("CentreId", centreId);
        diary.addProperty("Title", title);
        diary.addProperty("Type", type);
        diary.addProperty("StartDateTime", startDate);
        diary.addProperty("EndDateTime", endDate);
        diary.addProperty("Description", description);
        if (leaveUrl.length() > 0) {
            diary.addProperty("MediaUrl", leaveUrl);
        }
        // Gson turns the list of strings into a JSON array; for example, ids "12" and "15" become
        // ["12","15"].
        diary.add("StaffIdArray", new Gson().toJsonTree(staffIds));

        JsonObject body = new JsonObject();
        // The server expects the entry wrapped in a staffDiary object, e.g.
        // {"staffDiary":{"Title":...,"StaffIdArray":[...]}}.
        body.add("staffDiary", diary);
        // The request runs on the io scheduler, and both consumers run on the main thread so they
        // can touch views.
        new ApiProvider().apiService.addStaffDiary(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SubmitSuccessConsumer(viewModel), new SubmitErrorConsumer(viewModel));
    }

    @SuppressLint("InflateParams")
    public final void showStaffPicker() {
        // Not cancelable, so only the OK or cancel button closes the picker.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_reflection_staffs, null);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogLayout);

        // The dialog works on clones, so ticking or unticking there does not change the cached
        // staffList; the clones are handed to the OK listener.
        ArrayList<UserEntity> staffs = new ArrayList<>();
        if (staffList != null) {
            for (UserEntity user: staffList) {
                staffs.add(user.clone());
            }
        }
        // Vertical list with a divider line between rows; the null check only guards this setup.
        RecyclerView rvStaffs = dialogLayout.findViewById(R.id.dialog_rv_reflection_staffs);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        if (rvStaffs != null) {
            rvStaffs.setHasFixedSize(true);
            rvStaffs.setLayoutManager(layoutManager);
            rvStaffs.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_primary));
        }
        ((RecyclerView) dialogLayout.findViewById(R.id.dialog_rv_reflection_staffs)).setAdapter(new MeetingUserAdapter(this, staffs, true));

        ((CustomTextView) dialogLayout.findViewById(R.id.dialog_lb_title)).setText(R.string.team_member);
        // Created before the buttons are wired because both listeners take this dialog instance to
        // act on.
        AlertDialog dialog = dialogBuilder.create();
        dialogLayout.findViewById(R.id.dialog_reflection_staffs_btn_ok).setOnClickListener(new StaffDialogOkListener(this, staffs, dialog));
        dialogLayout.findViewById(R.id.dialog_reflection_staffs_btn_cancel).setOnClickListener(new StaffDialogCancelListener(dialog));
        dialog.show();
    }

    /**
     * With no media it shows the add placeholder (centred, uncropped) and hides the clear button.
     * Otherwise it shows the clear button and loads the first item cropped to fill the preview.
     */
    public final void updateMediaView() {
        if (mMedias.isEmpty()) {
            findViewById(R.id.staff_diary_add_btn_clear_media).setVisibility(View.GONE);
            ((RectangleImageView) findViewById(R.id.staff_diary_add_imv_media)).setImageResource(R.drawable.ic_market_add);
            ((RectangleImageView) findViewById(R.id.staff_diary_add_imv_media)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            findViewById(R.id.staff_diary_add_btn_clear_media).setVisibility(View.VISIBLE);
            ((RectangleImageView) findViewById(R.id.staff_diary_add_imv_media)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            RectangleImageView imvMedia = findViewById(R.id.staff_diary_add_imv_media);
            DialogHelper2.INSTANCE.loadMedia(this, imvMedia, mMedias.get(0), true, false);
        }
    }

    @Override
    public void onSubmitResult(boolean success) {
        // dismiss can throw when the fragment is not in a state to close; the error is ignored so
        // the outcome is still handled.
        try {
            loadingHelper.dismiss();
        } catch (Exception ignored) {}

        // On failure the screen stays open with the entered data, so the user can retry.
        if (success) {
            showMessageRes(R.string.success);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onStaffListLoaded(List<UserEntity> staffs) {
        // Caching the list makes later item clicks open the picker straight away.
        staffList = staffs;
        showStaffPicker();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // An empty or null cache triggers a new fetch, so a failed or empty first load can be
        // retried by clicking again.
        if (staffList != null && !staffList.isEmpty()) {
            showStaffPicker();
            return;
        }
        AddStaffDiaryViewModel viewModel = getViewModel();
        // Loading is shown through the view the model holds, which is this activity after
        // attachView.
        BaseView attachedView = viewModel.view;
        if (attachedView != null) {
            attachedView.showLoading();
        }
        ApiService service = new ApiProvider().apiService;

        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId = centrePrefs == null ? null : centrePrefs.getString("pref_centre_id", "");
        if (centreId == null) {
            centreId = "";
        }
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId = userPrefs == null ? null : userPrefs.getString("pref_user_id", "");
        if (userId == null) {
            userId = "";
        }
        // Same empty-string fallback as the other reads, written without the ternary.
        String token = "";
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        if (tokenPrefs != null) {
            String savedToken = tokenPrefs.getString("pref_user_tkn", "");
            if (savedToken != null) {
                token = savedToken;
            }
        }

        // Arguments go in centre, user, token order. The subscription is kept in staffRequests so
        // onDestroy can cancel it.
        staffRequests.add(service.getStaffs(centreId, userId, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new StaffListSuccessConsumer(viewModel), new StaffListErrorConsumer(viewModel)));
    }

    @Override
    protected void onDestroy() {
        // The staff request is dropped with the screen, so its answer never reaches a closed one.
        staffRequests.dispose();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any request code with RESULT_OK lands here. A result under the intent_injury_media
            // key replaces the whole list; without it the old list stays, but the preview is still
            // refreshed.
            ArrayList<MediaEntity> entities = data == null ? null : (ArrayList<MediaEntity>) data.getSerializableExtra("intent_injury_media");
            if (entities != null) {
                mMedias = entities;
            }
            updateMediaView();
        }
    }
}
