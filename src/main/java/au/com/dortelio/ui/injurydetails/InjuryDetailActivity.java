package au.com.dortelio.ui.injurydetails;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.entity.InjuryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;

import com.google.gson.JsonObject;

/**
 * Shows one injury report and lets only the right users edit it. When a parent opens it, the
 * server is told the report was viewed.
 */
public final class InjuryDetailActivity extends BaseViewModelActivity<InjuryDetailView, InjuryDetailViewModel> implements InjuryDetailView {
    public static final int DEFAULT_CODE;
    public InjuryEntity injuryEntity;

    static {
        DEFAULT_CODE = 0;
    }

    public final void showInjuryDetail() {
        InjuryEntity injuryEntity = this.injuryEntity;
        final Fragment fragment = new InjuryReportFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_INJURY_REPORT", injuryEntity);
        fragment.setArguments(bundle);
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace() swaps out any earlier report fragment, so a redraw after an edit leaves only
        // one fragment in the container.
        transaction.replace(R.id.injury_detail_container, fragment, null);
        transaction.commit();
        final SharedPreferences preferences = AppPrefs.preferences;
        String string;
        // A missing preference store or value gives an empty staff type, which counts as
        // non-admin.
        if (preferences == null || (string = preferences.getString("pref_staff_type", "")) == null) {
            string = "";
        }
        final ImageButton imageButton = (ImageButton) this.findViewById(R.id.toolbar_btn_filter);
        final InjuryEntity injuryEntity2 = this.injuryEntity;
        String parentSignature;
        if (injuryEntity2 == null) {
            parentSignature = null;
        }
        else {
            parentSignature = injuryEntity2.getParentSignature();
        }
        int n;
        // The edit button is only shown for unsigned reports, to admins or the staff member who wrote it
        if (parentSignature == null || parentSignature.length() == 0) {
            if (!string.equals("admin")) {
                final SharedPreferences preferences2 = AppPrefs.preferences;
                String string2;
                if (preferences2 == null || (string2 = preferences2.getString("pref_user_id", "")) == null) {
                    string2 = "";
                }
                final InjuryEntity injuryEntity3 = this.injuryEntity;
                // A null entity compares the user id to null, which is never equal, so the edit
                // button stays hidden.
                if (!string2.equals(injuryEntity3 == null ? null : injuryEntity3.getStaffId())) {
                    n = 8;
                }
                else {
                    n = 0;
                }
            }
            else {
                n = 0;
            }
        }
        else {
            // A report with a parent signature is hidden from editing even for admins.
            n = 8;
        }
        // 8 is View.GONE and 0 is View.VISIBLE.
        imageButton.setVisibility(n);
        String string3 = "";
        final SharedPreferences preferences3 = AppPrefs.preferences;
        if (preferences3 != null) {
            final String s3 = preferences3.getString("pref_user_type", "");
            if (s3 != null) {
                string3 = s3;
            }
        }
        // Parents opening the report mark it as viewed
        if (string3.length() == 0 || string3.equalsIgnoreCase("parent")) {
            // An empty user type is treated the same as "parent", so it also posts the viewed
            // update.
            this.getViewModel();
            final BaseEntity baseEntity = this.injuryEntity;
            final JsonObject request = new JsonObject();
            // A null id is sent as a JSON null rather than being left out.
            request.addProperty("Id", baseEntity != null ? baseEntity.getId() : null);
            request.addProperty("UserId", UserSession2.getUserId());
            request.addProperty("Token", UserSession2.getToken());
            request.addProperty("CentreId", UserSession2.getCentreId());
            request.addProperty("ParentName", UserSession2.getParentName());
            request.addProperty("Viewed", "yes");
            final JsonObject body = new JsonObject();
            body.add("incident", request);
            new ApiProvider().apiService.updateIncident(body).subscribe(new InjuryViewedObserver());
        }
    }

    @Override
    public int getLayoutId() {
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window shrinks when the keyboard opens.
        this.getWindow().setSoftInputMode(16);
        return R.layout.activity_injury_detail;
    }

    @Override
    public void initViews(final Bundle bundle) {
        super.initViews(bundle);
        this.attachView(this);
        this.injuryEntity = (InjuryEntity) this.getIntent().getSerializableExtra("intent_injury_detail");
        // Without a report in the intent there is nothing to show, so the screen closes before any
        // toolbar setup.
        if (this.injuryEntity == null) {
            this.finish();
        }
        else {
            ((ImageButton) this.findViewById(R.id.toolbar_btn_filter)).setVisibility(8);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_right)).setVisibility(0);
            ((CustomTextView) this.findViewById(R.id.toolbar_txt_title)).setText(R.string.injury_reports);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_filter)).setImageResource(R.drawable.ic_action_edit);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
            ((ImageButton) this.findViewById(R.id.toolbar_btn_filter)).setOnClickListener(new EditClickListener(this));
            // This runs after the filter button was hidden, so its final visibility is decided by
            // the edit rules.
            this.showInjuryDetail();
        }
    }

    @Override
    public void handleBackPress() {
        // A report opened from a push notification goes to the home screen on back instead of just
        // closing.
        if (this.getIntent().getBooleanExtra("intent_open_from_push", false)) {
            DialogHelper.Companion.show(this, false, 0, null, false);
        }
        else {
            this.finish();
        }
    }

    @Override
    public void onToolbarRightClick() {
        // The send button only acts when the container holds the report fragment.
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.injury_detail_container);
        if (fragment instanceof InjuryReportFragment) {
            ((InjuryReportFragment) fragment).sendReport();
        }
    }

    @Override
    public Class<InjuryDetailViewModel> getViewModelClass() {
        return InjuryDetailViewModel.class;
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // -1 is RESULT_OK, and 1 is the edit request. The edited report replaces the current one
        // and the view is redrawn. For parent users this posts another viewed update.
        if (n2 == -1 && n == 1) {
            final InjuryEntity injuryEntity = (InjuryEntity) (intent == null ? null
                    : intent.getSerializableExtra("intent_injury_edit"));
            if (injuryEntity != null) {
                this.injuryEntity = injuryEntity;
                this.showInjuryDetail();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button goes through the same push-aware handling.
        this.handleBackPress();
    }

    @Override
    public void onToggle(final boolean b, final boolean b2) {
    }
}
