/*
 * Reads the centre id from preferences, calls checkMediaLimit, and turns the reply into one
 * onPostLimitChecked call or a message. The loading indicator wraps the request. Both callbacks do
 * nothing once the view has detached.
 */
package g.a.a.a.w0;

import app.core.base.BasePresenter;
import au.com.dortelio.api.ApiProvider;
import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.util.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen's view model: asks the server whether the centre is over its media post limit
 * before a new post is written. The server answers result "over" when it is, and the hours since
 * the centre's last post as the message.
 */
public final class MainViewModel extends BasePresenter<MainView> {

    public void checkPostLimit() {
        view.showLoading();
        // A missing centre id is sent as an empty string; the call still goes out.
        String centreId = AppPrefs.preferences.getString("pref_centre_id", "");
        new ApiProvider().apiService.checkMediaLimit(centreId).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                BaseEntity body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // On an error status, the HTTP reason phrase is shown rather than anything
                    // from the body.
                    view.showMessage(response.message());
                    return;
                }
                int lastCheckPostTime;
                try {
                    // A non-numeric message such as "n/a" falls back to 0, and so does a null one,
                    // because parseInt(null) also throws NumberFormatException.
                    lastCheckPostTime = Integer.parseInt(body.getMessage());
                } catch (NumberFormatException e) {
                    lastCheckPostTime = 0;
                }
                view.onPostLimitChecked("over".equals(body.getResult()), lastCheckPostTime);
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                if (view != null) {
                    view.hideLoading();
                    // valueOf turns a null exception message into the text null instead of
                    // failing.
                    view.showMessage(String.valueOf(t.getMessage()));
                }
            }
        });
    }
}
