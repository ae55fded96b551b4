package au.com.dortelio.ui.invitefamilymembers;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

/**
 * Collects an invitee's details and relationship and posts an invitation for the family.
 */
public final class InviteMembersActivity extends BaseViewModelActivity<InviteMembersView, InviteMembersViewModel> implements InviteMembersView {
    @Override
    public void initViews(final Bundle bundle) {
        super.initViews(bundle);
        this.attachView(this);
        final Spinner spinner = (Spinner) this.findViewById(R.id.invite_members_spn_relationship);
        spinner.setAdapter(new ArrayAdapter(this, R.layout.item_spn_reflection,
                this.getResources().getStringArray(R.array.inviteMemberRelative)));
        final Drawable background = spinner.getBackground();
        // SRC_ATOP keeps the spinner background's shape but paints it in colorPrimary.
        background.setColorFilter(this.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        final Spinner spinner2 = (Spinner) this.findViewById(R.id.invite_members_spn_access);
        spinner2.setAdapter(new ArrayAdapter(this, R.layout.item_spn_reflection,
                this.getResources().getStringArray(R.array.inviteMemberAccess)));
        final Drawable background2 = spinner2.getBackground();
        background2.setColorFilter(this.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onToolbarRightClick() {
        // String.valueOf turns a null text into the literal "null" rather than an empty string.
        final String value = String.valueOf(((CustomEditText) this.findViewById(R.id.invite_members_edt_first_name)).getText());
        final String value2 = String.valueOf(((CustomEditText) this.findViewById(R.id.invite_members_edt_surname)).getText());
        final String value3 = String.valueOf(((CustomEditText) this.findViewById(R.id.invite_members_edt_email)).getText());
        // Both spinners need a selected item. Their adapters are filled from string arrays in
        // initViews.
        final String string = ((Spinner) this.findViewById(R.id.invite_members_spn_relationship)).getSelectedItem().toString();
        final String string2 = ((Spinner) this.findViewById(R.id.invite_members_spn_access)).getSelectedItem().toString();
        final InviteMembersViewModel viewModel = this.getViewModel();
        // The order is fixed: 0 first name, 1 surname, 2 email, 3 relationship, 4 access. The
        // properties below read the fields by these indexes.
        final String[] array = { value, value2, value3, string, string2 };
        final BaseView view = viewModel.view;
        if (view != null) {
            view.showLoading();
        }
        final JsonObject request = new JsonObject();
        final SharedPreferences preferences = AppPrefs.preferences;
        String string3;
        // A missing preference store or value sends an empty token rather than leaving the field
        // out.
        if (preferences == null || (string3 = preferences.getString("pref_user_tkn", "")) == null) {
            string3 = "";
        }
        request.addProperty("Token", string3);
        final SharedPreferences preferences2 = AppPrefs.preferences;
        String string4;
        if (preferences2 == null || (string4 = preferences2.getString("pref_user_id", "")) == null) {
            string4 = "";
        }
        // "Id" carries the signed-in user's id from preferences, not the invitee's.
        request.addProperty("Id", string4);
        final SharedPreferences preferences3 = AppPrefs.preferences;
        String string5;
        if (preferences3 == null || (string5 = preferences3.getString("pref_centre_id", "")) == null) {
            string5 = "";
        }
        request.addProperty("CentreId", string5);
        request.addProperty("Firstname", array[0]);
        request.addProperty("Surname", array[1]);
        request.addProperty("Email", array[2]);
        request.addProperty("Relationship", array[3]);
        request.addProperty("Access", array[4]);
        final JsonObject body = new JsonObject();
        // The server expects the fields wrapped under a "family" key.
        body.add("family", request);
        // The success and error observers are both given the view model.
        new ApiProvider().extraService.inviteFamilyMember(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
    public void onInviteResult(final boolean b) {
        hideLoading();
        int n;
        if (b) {
            // finish() does not close the screen at once, so the message below is still shown.
            this.finish();
            n = R.string.family_member_invited;
        }
        else {
            // Any failure shows the generic booking error text.
            n = R.string.booking_error;
        }
        this.showMessageRes(n);
    }
}
