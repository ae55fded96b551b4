/*
 * Builds the add child goal screen with no intent extras and no sign-in. It checks the toolbar
 * title and that the left toolbar button finishes the screen.
 */
package au.com.dortelio.ui.childgoal.addgoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;

@RunWith(RobolectricTestRunner.class)
public class AddChildGoalActivityTest {
    @Test
    public void showsItsTitleAndClosesFromTheToolbar() {
        AddChildGoalActivity activity = Robolectric.buildActivity(AddChildGoalActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.toolbar_txt_title);
        assertEquals("Add child goal", title.getText().toString());

        // The left toolbar button acts as back, so one click is expected to finish the activity at
        // once.
        activity.findViewById(R.id.toolbar_btn_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
