/*
 * Shows one injury report inside an InjuryReportFragment and controls who may edit it, send it, or
 * mark it as viewed. initViews reads the report from the launching intent (finishing at once if
 * there is none), sets up the toolbar and calls showInjuryDetail. That method builds the fragment,
 * sets the edit button's visibility from the stored staff type and user id, and posts a viewed
 * update for parent users. The injuryEntity field is the shared state: onActivityResult replaces
 * it with an edited copy and runs showInjuryDetail again, which redraws the fragment and
 * re-evaluates every rule.
 */
package au.com.dortelio.ui.injurydetails;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.dortelio.api.ApiProvider;
import app.core.common.ui.childdetail.EditClickListener;
import app.core.common.ui.injury.InjuryDetailView;
import app.core.common.ui.injury.InjuryDetailViewModel;
import app.core.common.ui.injury.InjuryReportFragment;
import app.core.common.ui.injury.InjuryViewedObserver;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.DialogHelper;
import app.core.common.util.UserSession2;

import au.com.dortelio.entity.InjuryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;

import com.google.gson.JsonObject;

public final class InjuryDetailActivity extends BaseViewModelActivity<InjuryDetailView, InjuryDetailViewModel> implements InjuryDetailView {
    public static final int DEFAULT_CODE = 0;
    /**
     * Current report. It is set from the intent in initViews and replaced after an edit, and
     * showInjuryDetail reads it to fill the fragment arguments and the request Id.
     */
    public InjuryEntity injuryEntity;

    public final void showInjuryDetail() {
        final Fragment fragment = new InjuryReportFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_INJURY_REPORT", this.injuryEntity);
        fragment.setArguments(bundle);
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a later call after an edit swaps out the old fragment
        // instead of stacking a second one in the container.
        transaction.replace(R.id.injury_detail_container, fragment, null);
        transaction.commit();
        final SharedPreferences preferences = AppPrefs.preferences;
        String staffType;
        // A missing preferences store or a null value both fall back to "", which never equals
        // "admin".
        if (preferences == null || (staffType = preferences.getString("pref_staff_type", "")) == null) {
            staffType = "";
        }
        final ImageButton editButton = this.findViewById(R.id.toolbar_btn_filter);
        String parentSignature;
        if (this.injuryEntity == null) {
            parentSignature = null;
        }
        else {
            parentSignature = this.injuryEntity.getParentSignature();
        }
        int editVisibility;
        // The edit button is only shown for unsigned reports, to admins or the staff member who wrote it
        if (parentSignature == null || parentSignature.length() == 0) {
            if (!staffType.equals("admin")) {
                final SharedPreferences userIdPreferences = AppPrefs.preferences;
                String userId;
                if (userIdPreferences == null || (userId = userIdPreferences.getString("pref_user_id", "")) == null) {
                    userId = "";
                }
                // The current user must match the report's staff id. With no entity this compares
                // against null, and the non-null userId never equals null, so the button is
                // hidden. Example: staff type "teacher", user id "42", staff id "42" gives
                // VISIBLE, while staff id "7" gives GONE.
                if (!userId.equals(this.injuryEntity == null ? null : this.injuryEntity.getStaffId())) {
                    editVisibility = View.GONE;
                }
                else {
                    editVisibility = View.VISIBLE;
                }
            }
            else {
                editVisibility = View.VISIBLE;
            }
        }
        else {
            editVisibility = View.GONE;
        }
        editButton.setVisibility(editVisibility);
        String userType = "";
        final SharedPreferences userTypePreferences = AppPrefs.preferences;
        if (userTypePreferences != null) {
            final String storedUserType = userTypePreferences.getString("pref_user_type", "");
            if (storedUserType != null) {
                userType = storedUserType;
            }
        }
        // Parents opening the report mark it as viewed
        if (userType.length() == 0 || userType.equalsIgnoreCase("parent")) {
            this.getViewModel();
            final JsonObject request = new JsonObject();
            // When there is no entity, Id is added as a JSON null rather than omitted.
            request.addProperty("Id", this.injuryEntity != null ? this.injuryEntity.getId() : null);
            request.addProperty("UserId", UserSession2.getUserId());
            request.addProperty("Token", UserSession2.getToken());
            request.addProperty("CentreId", UserSession2.getCentreId());
            request.addProperty("ParentName", UserSession2.getParentName());
            request.addProperty("Viewed", "yes");
            final JsonObject body = new JsonObject();
            // The server expects the fields nested under an "incident" key, not at the top level.
            body.add("incident", request);
            new ApiProvider().apiService.updateIncident(body).subscribe(new InjuryViewedObserver());
        }
    }

    @Override
    public int getLayoutId() {
        // The window shrinks when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return R.layout.activity_injury_detail;
    }

    @Override
    public void initViews(final Bundle bundle) {
        super.initViews(bundle);
        this.attachView(this);
        this.injuryEntity = (InjuryEntity) this.getIntent().getSerializableExtra("intent_injury_detail");
        // Without a report nothing can be shown, so the screen closes before any toolbar setup.
        if (this.injuryEntity == null) {
            this.finish();
        }
        else {
            // The edit button starts hidden, and showInjuryDetail decides afterwards whether to
            // reveal it.
            this.findViewById(R.id.toolbar_btn_filter).setVisibility(View.GONE);
            this.findViewById(R.id.toolbar_btn_right).setVisibility(View.VISIBLE);
            ((CustomTextView) this.findViewById(R.id.toolbar_txt_title)).setText(R.string.injury_reports);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_filter)).setImageResource(R.drawable.ic_action_edit);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
            this.findViewById(R.id.toolbar_btn_filter).setOnClickListener(new EditClickListener(this));
            this.showInjuryDetail();
        }
    }

    @Override
    public void handleBackPress() {
        if (this.getIntent().getBooleanExtra("intent_open_from_push", false)) {
            // A report opened from a push notification shows a dialog instead of simply closing.
            DialogHelper.Companion.show(this, false, 0, null, false);
        }
        else {
            this.finish();
        }
    }

    @Override
    public void onToolbarRightClick() {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.injury_detail_container);
        // sendReport runs only when the container holds the report fragment, so a tap before the
        // commit completes does nothing.
        if (fragment instanceof InjuryReportFragment) {
            ((InjuryReportFragment) fragment).sendReport();
        }
    }

    @Override
    public Class<InjuryDetailViewModel> getViewModelClass() {
        return InjuryDetailViewModel.class;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the edit request. The edited report replaces the current one and the view is
        // redrawn. For parent users this posts another viewed update.
        if (resultCode == RESULT_OK && requestCode == 1) {
            final InjuryEntity editedEntity = (InjuryEntity) (data == null ? null
                    : data.getSerializableExtra("intent_injury_edit"));
            if (editedEntity != null) {
                this.injuryEntity = editedEntity;
                this.showInjuryDetail();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through handleBackPress so the push-notification case is handled the
        // same way everywhere.
        this.handleBackPress();
    }

    @Override
    public void onToggle(final boolean isOpen, final boolean animate) {
    }
}
