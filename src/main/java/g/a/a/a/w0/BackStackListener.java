/*
 * Bridges FragmentManager back-stack events to MainActivity, so that popping a fragment
 * re-highlights the matching bottom tab.
 */
package g.a.a.a.w0;

import androidx.fragment.app.FragmentManager;

import au.com.dortelio.ui.main.MainActivity;

/** Keeps the highlighted tab in step with the fragment shown after a back-stack change. */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public BackStackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        // Runs after every push and pop, not only after back presses.
        activity.selectTabForFragment();
    }
}
