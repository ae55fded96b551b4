package au.com.dortelio.mvvm.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.mvvm.base.fragment.CloseActivityListener;
import app.ui.view.loading.LoadingDialogFragment;
import au.com.dortelio.jennyskindergarten.R;

/**
 * Base of every screen: sets the layout, wires the toolbar's close button, shows fragments in
 * activity_container, and shows messages and the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final int defaultId = 0;

    public final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();

    public abstract int getLayoutId();

    public void initView(Bundle savedInstanceState) {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupToolbar();
        initView(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    public void setupToolbar() {
        View left = findViewById(R.id.toolbar_btn_left);
        if (left != null) {
            left.setOnClickListener(new CloseActivityListener(this));
        }
        View right = findViewById(R.id.toolbar_btn_right);
        if (right != null) {
            right.setOnClickListener(view -> onToolbarRightClick());
        }
    }

    public void onToolbarRightClick() {
    }

    public void setToolbarTitle(String title) {
        TextView titleView = findViewById(R.id.toolbar_txt_title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    public void onCloseClick() {
        onBackPressed();
    }

    public void onReloadClick() {
        recreate();
    }

    public void toggleDrawer() {
    }

    public void openHome() {
        toggleDrawer();
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack);
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageRes(int resId) {
        showMessage(getString(resId));
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void showLoading() {
        if (!loadingDialog.isAdded() && !isFinishing()) {
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    public void hideLoading() {
        if (loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }
}
