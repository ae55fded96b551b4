/*
 * Exercises the checklist screen. A staff member ticks and unticks today's first item, and the
 * stub store gains and then loses the matching tick. A second staff member opens the certain-staff
 * variant and sees a narrower list. A parent is refused the screen and sent on to the home
 * activity.
 */
package au.com.dortelio.ui.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.util.AppPrefs;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChecklistActivityTest {

    @Test
    public void staffTickAnItemOfTodaysChecklist() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("anna", "anna123");
        ChecklistActivity checklist = Host.openFromMenu(home, "Checklist", ChecklistActivity.class);
        RecyclerView items = checklist.findViewById(R.id.checklist_rv);
        Host.waitUntil(() -> items.getAdapter() != null);
        assertEquals(3, Host.rows(items).size());
        // Each row compares as text, with the title and status joined by " | ". An item reads "Not
        // done" until it is ticked.
        assertEquals("Fire exits are clear | Not done", Host.rows(items).get(0));

        items.getChildAt(0).performClick();
        Host.waitUntil(() -> Host.rows(items).get(0).equals("Fire exits are clear | Ticked by Anna Smith"));
        // A tick's id joins the item id and today's date with "@", for example cl1@ followed by
        // today's ISO date. The test can therefore find the record without knowing any generated
        // value.
        assertEquals("Anna Smith", server.store.find("checklistTicks", "id", "cl1@" + LocalDate.now()).get("checkedBy").getAsString());
        // A second click on the same row removes the tick rather than adding another.
        items.getChildAt(0).performClick();
        Host.waitUntil(() -> Host.rows(items).get(0).equals("Fire exits are clear | Not done"));
        assertNull(server.store.find("checklistTicks", "id", "cl1@" + LocalDate.now()));
    }

    @Test
    public void certainStaffSeeOnlyTheirItemsAndParentsAreSentHome() throws Exception {
        StubServer.shared();
        Host.signedIn("ben", "ben123");
        // The screen is built by hand rather than from the menu, so its intent can carry the
        // certain-staff flag set to true.
        ChecklistActivity checklist = Robolectric.buildActivity(ChecklistActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChecklistActivity.class).putExtra("intent_check_list_certain_staff", true)).setup().get();
        RecyclerView items = checklist.findViewById(R.id.checklist_rv);
        Host.waitUntil(() -> items.getAdapter() != null);
        assertEquals(Arrays.asList("Front gate is locked | Not done", "First aid kit is stocked | Not done"), Host.rows(items));

        // Once the stored user type is switched to parent, a freshly built checklist screen
        // finishes at once and hands over to MainActivity.
        AppPrefs.preferences.edit().putString("pref_user_type", "parent").apply();
        ChecklistActivity refused = Robolectric.buildActivity(ChecklistActivity.class).setup().get();
        assertTrue(refused.isFinishing());
        Host.follow(refused, MainActivity.class);
    }
}
