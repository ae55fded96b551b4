/*
 * Signs a user in: it checks the two fields and posts them as a JSON body. On a reply with a body,
 * it writes the user's ids, token and rank to the shared preferences, then loads the centre's
 * config off the main thread. The loading dialog stays up from the post until the config has
 * loaded, and every failure path hides it and shows a message.
 */
package au.com.dortelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import au.com.dortelio.api.ApiProvider;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.util.AppPrefs;
import g.a.a.j.ConfigLoader;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sign-in screen: posts the user name and password to the server, stores the signed-in user
 * and the centre's config, and opens the home screen.
 */
public final class AuthActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.auth_btn_sign_in).setOnClickListener(view -> signIn());
    }

    public void signIn() {
        // The user name is trimmed but the password is taken as typed, spaces included. When both
        // fields are empty, only the missing user name is reported.
        String user = ((EditText) findViewById(R.id.auth_edt_user)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.auth_edt_password)).getText().toString();
        if (user.isEmpty()) {
            showMessageRes(R.string.msg_missing_user_name);
            return;
        }
        if (password.isEmpty()) {
            showMessageRes(R.string.msg_missing_password);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("Username", user);
        body.addProperty("Password", password);
        showLoading();
        new ApiProvider().apiService.signIn(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A success code with no body counts as refused, since onSignedIn needs the user
                // object.
                if (response.isSuccessful() && response.body() != null) {
                    onSignedIn(response.body());
                } else {
                    hideLoading();
                    showMessageRes(R.string.msg_sign_in_refused);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideLoading();
                showMessageRes(R.string.msg_network_error);
            }
        });
    }

    private void onSignedIn(JsonObject user) {
        // apply updates the in-memory preferences at once, so code running after this line reads
        // the new values before they reach disk.
        AppPrefs.preferences.edit()
                .putString("pref_user_type", text(user, "userType"))
                .putString("pref_staff_type", text(user, "staffType"))
                .putString("pref_centre_id", text(user, "centreId"))
                .putString("pref_user_id", text(user, "id"))
                .putString("pref_user_tkn", text(user, "token"))
                .putString("pref_user_name", text(user, "name"))
                .putInt("pref_staff_rp_rank", user.has("rpRank") ? user.get("rpRank").getAsInt() : 0)
                .apply();
        Single.create(new ConfigLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    hideLoading();
                    // The sign-in screen finishes after starting the home screen, so Back does not
                    // return to it.
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                });
    }

    private static String text(JsonObject object, String name) {
        // A missing field or a JSON null becomes an empty string. A number is turned into its
        // text, so an id of 12 is stored as "12".
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
