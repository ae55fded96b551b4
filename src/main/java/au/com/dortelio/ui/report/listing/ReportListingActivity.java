/*
 * Opens the report listing for staff only. A stored user type that is empty or "parent" shows a
 * dialog and stops. On a first creation, it records whether it was opened from login and checks
 * the user session. When that check completes, it shows ReportFragment and, on non-tablet layouts,
 * adds the menu fragment. Back presses and the drawer toggle are handled separately.
 */
package au.com.dortelio.ui.report.listing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.menu.MenuFragment;

import report.ReportFragment;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.DialogHelper;
import app.shared.core.utils.UserSession;

public final class ReportListingActivity extends BaseActivity {
    /**
     * Read only when savedInstanceState is null, so after the activity is recreated it keeps its
     * default of false.
     */
    public boolean isFromLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_listing;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        String userType = "";
        SharedPreferences preferences = AppPrefs.preferences;
        if (preferences != null) {
            String storedUserType = preferences.getString("pref_user_type", "");
            if (storedUserType != null) {
                userType = storedUserType;
            }
        }
        // equalsIgnoreCase also blocks values such as "Parent".
        if (userType.length() == 0 || userType.equalsIgnoreCase("parent")) {
            DialogHelper.Companion.show(this, false, 0, null, false);
            return;
        }

        // On recreation the fragment manager restores the fragments already added, so adding them
        // again here would duplicate them.
        if (savedInstanceState == null) {

            isFromLogin = getIntent().getBooleanExtra("intent_select_task_from_login", false);
            UserSession.check(this, true, true, new UserSession.Callback() {
                @Override
                public void onComplete() {
                    showFragment(ReportFragment.newInstance(isFromLogin), false);

                    // the tablet layout carries a marker view; other layouts get the menu here
                    if (LayoutInflater.from(ReportListingActivity.this).inflate(R.layout.layout_tablet, null)
                            .findViewById(R.id.layout_tablet) == null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.menu_container, new MenuFragment(), "");
                        transaction.commit();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from login, back shows the dialog instead of leaving.
        if (isFromLogin) {
            DialogHelper.Companion.show(this, false, 0, null, false);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void toggleDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // This flips the start-edge drawer between open and closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }
}
