/*
 * Collects a family member's name, email, relationship and access level and sends them to the
 * server as an invitation. initViews fills the two spinners from string arrays. The toolbar send
 * button runs onToolbarRightClick, which shows loading, combines the form values with the stored
 * token, user id and centre id under a "family" key, and posts the request on an IO thread. The
 * request is subscribed with InviteSuccessObserver and InviteErrorObserver, which receive the view
 * model. onInviteResult hides loading and shows a success or failure message.
 */
package au.com.dortelio.ui.invitefamilymembers;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import au.com.dortelio.api.ApiProvider;
import app.core.base.BaseView;
import app.core.common.ui.invite.InviteErrorObserver;
import app.core.common.ui.invite.InviteMembersView;
import app.core.common.ui.invite.InviteMembersViewModel;
import app.core.common.ui.invite.InviteSuccessObserver;
import au.com.dortelio.util.AppPrefs;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public final class InviteMembersActivity extends BaseViewModelActivity<InviteMembersView, InviteMembersViewModel> implements InviteMembersView {
    @Override
    public void initViews(final Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.attachView(this);
        final Spinner relationshipSpinner = this.findViewById(R.id.invite_members_spn_relationship);
        relationshipSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_spn_reflection,
                this.getResources().getStringArray(R.array.inviteMemberRelative)));
        // SRC_ATOP tints the spinner background, including its arrow, with the primary colour. The
        // access spinner below is tinted the same way.
        relationshipSpinner.getBackground().setColorFilter(this.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        final Spinner accessSpinner = this.findViewById(R.id.invite_members_spn_access);
        accessSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_spn_reflection,
                this.getResources().getStringArray(R.array.inviteMemberAccess)));
        accessSpinner.getBackground().setColorFilter(this.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onToolbarRightClick() {
        final String firstName = String.valueOf(((CustomEditText) this.findViewById(R.id.invite_members_edt_first_name)).getText());
        final String surname = String.valueOf(((CustomEditText) this.findViewById(R.id.invite_members_edt_surname)).getText());
        final String email = String.valueOf(((CustomEditText) this.findViewById(R.id.invite_members_edt_email)).getText());
        final String relationship = ((Spinner) this.findViewById(R.id.invite_members_spn_relationship)).getSelectedItem().toString();
        final String access = ((Spinner) this.findViewById(R.id.invite_members_spn_access)).getSelectedItem().toString();
        final InviteMembersViewModel viewModel = this.getViewModel();
        // The five values are listed in the order of the request fields written below: first name,
        // surname, email, relationship, access.
        final String[] details = { firstName, surname, email, relationship, access };
        final BaseView view = viewModel.view;
        // Loading is shown through the view model's attached view and is skipped if no view is
        // attached.
        if (view != null) {
            view.showLoading();
        }
        final JsonObject request = new JsonObject();
        final SharedPreferences tokenPrefs = AppPrefs.preferences;
        String token;
        // Each stored value falls back to "" when the preferences store or the value is missing,
        // so the request always carries all three keys.
        if (tokenPrefs == null || (token = tokenPrefs.getString("pref_user_tkn", "")) == null) {
            token = "";
        }
        request.addProperty("Token", token);
        final SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        request.addProperty("Id", userId);
        final SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId;
        if (centrePrefs == null || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        request.addProperty("CentreId", centreId);
        request.addProperty("Firstname", details[0]);
        request.addProperty("Surname", details[1]);
        request.addProperty("Email", details[2]);
        request.addProperty("Relationship", details[3]);
        request.addProperty("Access", details[4]);
        final JsonObject body = new JsonObject();
        // The server reads the invitation from a nested "family" object.
        body.add("family", request);
        // The request runs on Schedulers.io and its results arrive on the main thread, so the
        // observers can update the UI. Completion and subscription use no-op handlers.
        new ApiProvider().apiService.inviteFamilyMember(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InviteSuccessObserver(viewModel), new InviteErrorObserver(viewModel), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_family_members;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        ((ImageButton) this.findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
        ((ImageButton) this.findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((CustomTextView) this.findViewById(R.id.toolbar_txt_title)).setText(R.string.invite_family_members);
    }

    @Override
    public Class<InviteMembersViewModel> getViewModelClass() {
        return InviteMembersViewModel.class;
    }

    @Override
    public void onInviteResult(final boolean isSuccess) {
        hideLoading();
        int messageRes;
        if (isSuccess) {
            // finish does not return early, so the success message is still shown as the screen
            // closes.
            this.finish();
            messageRes = R.string.family_member_invited;
        }
        else {
            // On failure the screen stays open, showing the generic booking_error text, so the
            // user can retry.
            messageRes = R.string.booking_error;
        }
        this.showMessageRes(messageRes);
    }
}
