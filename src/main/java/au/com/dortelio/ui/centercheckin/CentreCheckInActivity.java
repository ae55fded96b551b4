/*
 * Runs the centre check-in screen. initView uses the stored staff rank to decide whether to show
 * the signature area, then wires the submit, agreement and sign-in listeners. It then shows
 * loading and asks for the centre status, handing the callback to a consumer built around the view
 * model. showCheckInState turns the submit button into a check-in or check-out toggle and, in PIN
 * mode, offers a log-out after check-out. The signature callbacks enable the sign-in button only
 * while the agreement is ticked and the pad holds a signature. onRpSignInResult closes the screen
 * once the sign-in is accepted.
 */
package au.com.dortelio.ui.centercheckin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomCheckbox;
import au.com.dortelio.ui.view.CustomClickTextView;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.SignatureView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import lib.app.core.ui.centrecheckin.AgreementCheckListener;
import lib.app.core.ui.centrecheckin.CentreCheckInView;
import lib.app.core.ui.centrecheckin.CentreCheckInViewModel;
import lib.app.core.ui.centrecheckin.CheckInConsumer;
import app.main.core.ui.attendance.SignInClickListener;
import app.core.common.ui.library.add.SubmitClickListener;
import au.com.dortelio.util.AppPrefs;
import app.util.DialogHelper2;
import lib.app.core.util.LogoutClickListener;

public final class CentreCheckInActivity extends BaseViewModelActivity<CentreCheckInView, CentreCheckInViewModel> implements CentreCheckInView, SignaturePad.OnSignedListener {
    public static final int INITIAL_VALUE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_center_check_in;
    }

    @Override
    public Class<CentreCheckInViewModel> getViewModelClass() {
        return CentreCheckInViewModel.class;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        attachView(this);
        SharedPreferences rankPrefs = AppPrefs.preferences;
        // Without preferences the rank stays 0. That takes the hiding branch: rank 0 or 99 hides
        // the signing area, while rank 3 shows it.
        int staffRpRank = 0;
        if (rankPrefs != null) {
            staffRpRank = rankPrefs.getInt("pref_staff_rp_rank", 0);
        }
        // Signing is offered for ranks above 0 other than 99
        if (staffRpRank > 0 && staffRpRank != 99) {
            ((SignatureView) findViewById(R.id.centre_check_in_sv)).setHint(R.string.signature);
            ((SignatureView) findViewById(R.id.centre_check_in_sv)).setSignedListener(this);
        } else {
            ((LinearLayout) findViewById(R.id.centre_check_in_ll_sign)).setVisibility(View.GONE);
            ((CustomTextView) findViewById(R.id.centre_check_in_or)).setVisibility(View.GONE);
        }
        ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_submit)).setOnClickListener(new SubmitClickListener(this));
        ((CustomCheckbox) findViewById(R.id.centre_check_in_cb_agreement)).setOnClickListener(new AgreementCheckListener(this));
        ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_rp_sign_in)).setOnClickListener(new SignInClickListener(this));
        // Loading is shown only after every listener is wired, so the controls are in place before
        // the status request starts.
        CentreCheckInViewModel viewModel = getViewModel();
        BaseView view = viewModel.view;
        if (view != null) {
            view.showLoading();
        }
        ApiService apiService = new ApiProvider().apiService;
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        // A missing preference file or a stored null both become an empty string.
        if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        String token;
        if (tokenPrefs == null || (token = tokenPrefs.getString("pref_user_tkn", "")) == null) {
            token = "";
        }
        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId = "";
        if (centrePrefs != null) {
            String storedCentreId = centrePrefs.getString("pref_centre_id", "");
            if (storedCentreId != null) {
                centreId = storedCentreId;
            }
        }
        // The argument order here is user, token, centre, which differs from the entitlements
        // request. CheckInConsumer receives the result of the enqueued call and passes it through
        // the view model.
        apiService.getCentreStatus(userId, token, centreId).enqueue(new CheckInConsumer(viewModel));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ImageButton ibRight = findViewById(R.id.toolbar_btn_right);
        ibRight.setVisibility(View.INVISIBLE);
        ImageButton ibLeft = findViewById(R.id.toolbar_btn_left);
        ibLeft.setImageResource(R.drawable.ic_action_back);
        CustomTextView ctvTitle = findViewById(R.id.toolbar_txt_title);
        ctvTitle.setText(R.string.centre_check_in);
    }

    /**
     * When checked in, the submit button is selected and labelled check out. Otherwise it is
     * labelled check in, and the message names the state just reached. Loading is hidden and the
     * message shown only when isShowMsg is true, so a silent refresh changes only the button.
     */
    @Override
    public void showCheckInState(boolean isCheckIn, boolean isShowMsg) {
        ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_submit)).setVisibility(View.VISIBLE);
        ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_submit)).setSelected(isCheckIn);
        int message;
        if (isCheckIn) {
            message = R.string.msg_checked_in_centre;
            ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_submit)).setText(R.string.check_out_centre);
        } else {
            ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_submit)).setText(R.string.check_in_centre);
            message = R.string.msg_checked_out_centre;
        }
        if (isShowMsg) {
            hideLoading();
            showMessageRes(message);
            SharedPreferences pinPrefs = AppPrefs.preferences;
            // PIN mode counts as off when the preferences are missing.
            boolean isPinModeEnabled = false;
            if (pinPrefs != null) {
                isPinModeEnabled = pinPrefs.getBoolean("pref_is_pin_mode_enabled", false);
            }
            // In PIN mode, checking out offers to log out
            if (isPinModeEnabled && !isCheckIn) {
                // OK runs the logout listener, and cancel has no listener, so it only closes the
                // dialog.
                DialogHelper2.INSTANCE.showConfirmDialog(this,
                        getString(R.string.log_out),
                        getString(R.string.are_you_sure_log_out),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        new LogoutClickListener(this),
                        null,
                        true);
            }
        }
    }

    /**
     * Nothing happens when a stroke begins; the button state is settled in onSigned and onClear.
     */
    @Override
    public void onStartSigning() {
    }

    /**
     * Clearing the pad disables sign-in whatever the checkbox state.
     */
    @Override
    public void onClear() {
        ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_rp_sign_in)).setEnabled(false);
    }

    /**
     * Sign-in is enabled only when both hold. For example, a ticked box with a drawn signature
     * enables it, while an unticked box or an empty pad disables it.
     */
    @Override
    public void onSigned() {
        ((CustomClickTextView) findViewById(R.id.centre_check_in_btn_rp_sign_in)).setEnabled(((CustomCheckbox) findViewById(R.id.centre_check_in_cb_agreement)).isChecked() && !((SignatureView) findViewById(R.id.centre_check_in_sv)).isEmpty());
    }

    /**
     * An accepted sign-in shows the on-duty message and closes the screen. A rejected one shows an
     * error and leaves the screen open to try again.
     */
    @Override
    public void onRpSignInResult(boolean isAccept) {
        if (isAccept) {
            showMessageRes(R.string.now_on_duty);
            finish();
        } else {
            showMessageRes(R.string.booking_error);
        }
    }
}
