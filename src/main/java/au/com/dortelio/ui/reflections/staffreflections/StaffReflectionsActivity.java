/*
 * Hosts the staff reflections screen: it supplies its layout and, in initView, shows a new
 * StaffReflectionsFragment through the base class's showFragment.
 */
package au.com.dortelio.ui.reflections.staffreflections;

import android.os.Bundle;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;

import app.shared.core.ui.reflections.staff.StaffReflectionsFragment;

public final class StaffReflectionsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_staff_reflections;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showFragment(new StaffReflectionsFragment(), false);
    }
}
