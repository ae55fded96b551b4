/*
 * Hosts the checklist fragment for users whose stored type is set and is not parent. Any other
 * user gets a dialog, and no fragment is added. The "certain staff" flag is passed on to the
 * fragment and also blocks the back press. Opening from a push makes the close and back actions
 * show the dialog instead of finishing. Activity results are forwarded to whichever fragment fills
 * the container.
 */
package au.com.dortelio.ui.checklist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;

import lib.app.core.ui.checklist.ChecklistFragment;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.DialogHelper;

public final class ChecklistActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_checklist;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        SharedPreferences preferences = AppPrefs.preferences;
        // The empty default sends missing preferences into the blocked branch below.
        String userType = "";
        if (preferences != null) {
            String storedUserType = preferences.getString("pref_user_type", "");
            if (storedUserType != null) {
                userType = storedUserType;
            }
        }
        // Checklists are not available without a user type or for parents
        if (userType.isEmpty() || userType.equalsIgnoreCase("parent")) {
            // Returning here leaves the container without a fragment.
            DialogHelper.Companion.show(this, false, 0, null, false);
            return;
        }
        // The intent extra is copied into the fragment's arguments under a different key.
        boolean isCertain = getIntent().getBooleanExtra("intent_check_list_certain_staff", false);
        ChecklistFragment fragment = new ChecklistFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_CERTAIN_STAFF", isCertain);
        fragment.setArguments(bundle);
        showFragment(fragment, false);
    }

    @Override
    public void onCloseClick() {
        // When opened from a push, the toolbar back button goes home, as the hardware back press
        // does.
        if (getIntent().getBooleanExtra("intent_open_from_push", false)) {
            DialogHelper.Companion.show(this, false, 0, null, false);
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // In certain-staff mode the back press is ignored completely. This check comes first, so
        // it wins even when the screen was opened from a push.
        if (getIntent().getBooleanExtra("intent_check_list_certain_staff", false)) return;
        if (getIntent().getBooleanExtra("intent_open_from_push", false)) {
            DialogHelper.Companion.show(this, false, 0, null, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the container holds no fragment, the result is not passed on.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.activity_container);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
