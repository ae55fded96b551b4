/*
 * Opens the child goals screen for child c1 as a signed-in parent. It checks that the pager holds
 * one page per goal, newest first, and that the toolbar title follows the current page.
 */
package au.com.dortelio.ui.childgoal.goals;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChildGoalActivityTest {

    @Test
    public void showsTheChildsGoalsOnePerPageLatestFirst() throws Exception {
        StubServer.shared();
        Host.signedIn("carol", "carol123");
        // The goals screen takes the child id under the "intent_injury_child" key, the same key
        // the child detail screen puts when it starts this screen.
        Intent intent = new Intent().putExtra("intent_injury_child", "c1");
        ChildGoalActivity goals = Robolectric.buildActivity(ChildGoalActivity.class, intent).setup().get();
        ViewPager pager = goals.findViewById(R.id.child_goal_view_pager);
        Host.waitUntil(() -> pager.getAdapter() != null);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Put on shoes without help", ((TextView) goals.findViewById(R.id.toolbar_txt_title)).getText().toString());
        assertEquals(View.VISIBLE, goals.findViewById(R.id.child_goal_imv_right).getVisibility());
        // Moving to page 1 must change the title to the older goal, which shows the title follows
        // the page rather than being set once.
        pager.setCurrentItem(1);
        assertEquals("Share toys with friends", ((TextView) goals.findViewById(R.id.toolbar_txt_title)).getText().toString());
    }
}
