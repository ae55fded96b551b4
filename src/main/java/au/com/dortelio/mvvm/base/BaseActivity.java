/*
 * Gives every screen one start-up order: first the layout from getLayoutId, then the toolbar
 * buttons, then the view and data hooks that subclasses override. Toolbar clicks, messages and
 * menu actions run through chains of small methods, each passing to the next. A screen overrides
 * whichever step it needs, and that cuts off the steps below it. Every show and hide call shares
 * the one loading dialog and its shown flag, so calls pair up and extra calls do nothing.
 */
package au.com.dortelio.mvvm.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import app.mvvm.base.fragment.CloseActivityListener;
import app.ui.view.loading.LoadingDialogFragment;
import app.util.DialogHelper2;
import au.com.dortelio.jennyskindergarten.R;



/**
 * Base of every screen: sets the layout, wires the toolbar's close button, shows fragments in
 * activity_container, and shows messages and the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
    private boolean loadingShown;
    public String screenName;

    public abstract int getLayoutId();

    /**
     * A screen that overrides this instead of initViews never reaches initViews.
     */
    public void initView(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    public void initViews(Bundle savedInstanceState) {
    }

    /** The screen's own view setup; nothing by default. */
    public void setupViews() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and view hooks run, since they look up its
        // views by id.
        setContentView(getLayoutId());
        setupToolbar();
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    public void setupToolbar() {
        View left = findViewById(R.id.toolbar_btn_left);
        // A click listener already on the button, such as one set from the layout, is kept.
        if (left != null && !left.hasOnClickListeners()) {
            left.setOnClickListener(new CloseActivityListener(this));
        }
        View right = findViewById(R.id.toolbar_btn_right);
        if (right != null && !right.hasOnClickListeners()) {
            right.setOnClickListener(view -> onRightButtonClick());
        }
        initToolbar();
    }

    public void initToolbar() {
    }

    /** The toolbar's right button; screens name its action in more than one way, each passing to the next. */
    public void onRightButtonClick() {
        onToolbarRightClick();
    }

    public void onToolbarRightClick() {
        saveDetails();
    }

    public void saveDetails() {
    }

    /** Names the screen for the app's usage records. */
    public void setScreenName(String name) {
        screenName = name;
    }

    /** Makes a touch on the activity's layout, outside its text fields, hide the keyboard. */
    public void setupLayout(Activity activity) {
        hideKeyboardOnTouch(activity, activity.findViewById(android.R.id.content));
    }

    private static void hideKeyboardOnTouch(Activity activity, View view) {
        // Text fields are left out, so a tap on one can still bring up the keyboard.
        if (!(view instanceof EditText)) {
            // Returning false lets the touch go on to the view's own handling, so buttons and
            // scrolling still work. The new listener replaces any touch listener already on the
            // view, since a view holds only one.
            view.setOnTouchListener((touched, event) -> {
                DialogHelper2.INSTANCE.hideKeyboard(activity);
                return false;
            });
        }
        // Walks the whole view tree, so every nested view gets the listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hideKeyboardOnTouch(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Colours the status bar of the given screen with the app's primary colour. */
    public void setBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    /** Animates the change to a screen just started (forward) or to the one below it. */
    public void animateTransition(boolean forward) {
        overridePendingTransition(forward ? android.R.anim.slide_in_left : android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void setToolbarTitle(String title) {
        TextView titleView = findViewById(R.id.toolbar_txt_title);
        // A layout without the title view, or a null title, leaves the toolbar as it is.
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
        // The fragment's class name is both its tag and its back-stack name, so it can be found or
        // popped by class.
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

    public void showMessage(int resId) {
        showMessageRes(resId);
    }

    public void showErrorMessage(int resId) {
        showMessageRes(resId);
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void showLoading() {
        // The flag keeps a second call from adding the same dialog fragment again, and a screen
        // that is closing gets no dialog.
        if (!loadingShown && !isFinishing()) {
            loadingShown = true;
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    public void hideLoading() {
        if (loadingShown) {
            loadingShown = false;
            // Dismissing with state loss allowed means a hide that comes after the screen's state
            // was saved does not throw, for example when a reply arrives while the screen is in
            // the background.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void hideProgress() {
        hideLoading();
    }
}
