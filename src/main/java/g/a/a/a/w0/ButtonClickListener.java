/*
 * Maps the id of the tapped bottom button to the fragment to show, swaps it in through
 * MainActivity, then highlights that button.
 */
package g.a.a.a.w0;

import android.view.View;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.util.AppPrefs;
import g.a.a.a.c2.SettingFragment;
import g.a.a.a.f1.ClockFragment;
import g.a.a.a.g1.ToolsFragment;
import g.a.a.a.j.CalendarFragment;
import g.a.a.a.n0.HomeFragment;

/**
 * The bottom tabs of the home screen: each shows its fragment and highlights its tab. The clock
 * tab shows the centre's admins its tools (roster, staff in now), and everyone else their clock.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.main_bottom_btn_home) {
            // Home is rebuilt on each tap from the filter and title the activity holds at that
            // moment.
            activity.replaceFragment(HomeFragment.Companion.newInstance(activity.getTimelineFilter(), activity.getTimelineTitle()), true);
        } else if (id == R.id.main_bottom_btn_calendar) {
            activity.replaceFragment(new CalendarFragment(), true);
        } else if (id == R.id.main_bottom_btn_clock) {
            // The role is read from the stored pref_staff_type without regard to case; a missing
            // value reads as empty, so the clock is shown.
            boolean isAdmin = "admin".equalsIgnoreCase(AppPrefs.preferences.getString("pref_staff_type", ""));
            activity.replaceFragment(isAdmin ? new ToolsFragment() : new ClockFragment(), true);
        } else if (id == R.id.main_bottom_btn_setting) {
            activity.replaceFragment(new SettingFragment(), true);
        } else {
            // An unknown id leaves both the fragment and the highlighted tab untouched.
            return;
        }
        // Reached only after a fragment was replaced, so the highlight never moves without a page
        // change.
        activity.selectBottomTab(id);
    }
}
