/*
 * Shows the CCS entitlements screen. During setup the activity attaches itself as the view model's
 * view and shows a loading indicator. It then reads the centre id, user id and token from the
 * shared app preferences and requests the entitlements. The success and error results go to
 * consumers built around the view model. The toolbar keeps only a back button.
 */
package au.com.dortelio.ui.ccsentitlements;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import lib.app.core.ui.ccs.CcsErrorConsumer;
import lib.app.core.ui.ccs.CcsSuccessConsumer;
import lib.app.core.ui.ccs.CcsView;
import lib.app.core.ui.ccs.CcsViewModel;
import au.com.dortelio.util.AppPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class CcsActivity extends BaseViewModelActivity<CcsView, CcsViewModel> implements CcsView {
    @Override
    public Class<CcsViewModel> getViewModelClass() {
        return CcsViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ccs_entitlements;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The view is attached before the view model's view is read below; if that view is still
        // null, no loading indicator is shown.
        attachView(this);
        CcsViewModel viewModel = getViewModel();
        BaseView view = viewModel.view;
        if (view != null) {
            view.showLoading();
        }
        ApiService apiService = new ApiProvider().apiService;
        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId;
        // Missing preferences and a stored null both fall back to an empty string, so the request
        // never receives a null id or token.
        if (centrePrefs == null || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        String token = "";
        if (tokenPrefs != null) {
            String storedToken = tokenPrefs.getString("pref_user_tkn", "");
            if (storedToken != null) {
                token = storedToken;
            }
        }
        // The arguments go in the order centre, user, token. The call runs on the io scheduler,
        // and its result is delivered on the main thread so the consumers can update the UI.
        Disposable disposable = apiService.getCcsEntitlements(centreId, userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CcsSuccessConsumer(viewModel), new CcsErrorConsumer(viewModel));
        new CompositeDisposable().add(disposable);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ImageButton ibRight = findViewById(R.id.toolbar_btn_right);
        // INVISIBLE hides the right button but keeps its space in the toolbar layout. The left
        // button shows the back icon.
        ibRight.setVisibility(View.INVISIBLE);
        ImageButton ibLeft = findViewById(R.id.toolbar_btn_left);
        ibLeft.setImageResource(R.drawable.ic_action_back);
    }
}
