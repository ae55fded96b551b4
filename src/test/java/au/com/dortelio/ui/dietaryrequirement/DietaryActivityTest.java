/*
 * Robolectric test in which a staff account opens the dietary requirements screen from the home
 * menu, sees the children's requirements, and then filters them by room. The menu entry is found
 * by its title, the list is laid out so that its rows exist, and the room spinner is switched to
 * an empty room and back again.
 */
package au.com.dortelio.ui.dietaryrequirement;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DietaryActivityTest {

    @Test
    public void staffSeeTheChildrensDietaryRequirementsByRoom() throws Exception {
        StubServer.shared();
        MainActivity home = Host.signedIn("anna", "anna123");
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        // findFirst().get() throws if no entry has exactly this title, which fails the test here
        // rather than at some later step.
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("Dietary requirements")).findFirst().get());
        DietaryActivity dietary = Host.follow(home, DietaryActivity.class);
        RecyclerView list = dietary.findViewById(R.id.dietary_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Peanut allergy", ((TextView) list.getChildAt(0).findViewById(R.id.item_dietary_tv_requirements)).getText().toString());

        Spinner rooms = dietary.findViewById(R.id.report_list_spn_room);
        // Position 2 is checked by its label before it is selected, so the empty list expected
        // below is tied to that room.
        assertEquals("Koalas", rooms.getItemAtPosition(2).toString());
        rooms.setSelection(2);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        rooms.setSelection(1);
        // Position 1 is expected to list the same two rows as the first load.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
