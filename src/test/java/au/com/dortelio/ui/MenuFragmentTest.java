/*
 * Robolectric tests of the main menu after signing in to StubServer. A staff account searches the
 * menu, opens a child, and reaches the report listing both from a row and from the right toolbar
 * button. A parent's menu lists only that parent's own children. signIn and menu bring the home
 * screen to the point where the menu's children and documents have loaded.
 */
package au.com.dortelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.childdetail.ChildDetailActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import au.com.dortelio.ui.report.listing.ReportListingActivity;
import stubs.Host;
import stubs.StubServer;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    private MainActivity signIn(String user, String password) throws Exception {
        StubServer.shared();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, user, password);
        Host.waitUntil(auth::isFinishing);
        return Host.follow(auth, MainActivity.class);
    }

    private static MenuFragment menu(MainActivity home) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        // Waits until both lists are non-empty, so the rows the tests tap exist.
        Host.waitUntil(() -> !menu.getChildren().isEmpty() && !menu.getDocuments().isEmpty());
        return menu;
    }

    private static void tap(RecyclerView list, int position) {
        // A RecyclerView creates child views only after measure and layout, and getChildAt counts
        // only rows that fit the 480 by 1600 box.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(position).performClick();
    }

    @Test
    public void staffSearchTheMenuAndOpenTheReportsAndAChild() throws Exception {
        MainActivity home = signIn("anna", "anna123");
        MenuFragment menu = menu(home);
        RecyclerView list = menu.requireView().findViewById(R.id.menu_rv);

        EditText search = menu.requireView().findViewById(R.id.search_view_edt_search);
        search.setText("green");
        // The search leaves two rows; the second opens ChildDetailActivity with c4 as its
        // intent_child_details extra.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 1);
        Intent child = shadowOf(home).getNextStartedActivity();
        assertEquals(ChildDetailActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("c4", child.getStringExtra("intent_child_details"));

        // Clearing the search brings back the full menu, whose first row opens the report listing;
        // the right toolbar button does too, while the left one keeps home open.
        search.setText("");
        tap(list, 0);
        Host.follow(home, ReportListingActivity.class);
        menu.requireView().findViewById(R.id.toolbar_btn_right).performClick();
        Host.follow(home, ReportListingActivity.class);
        menu.requireView().findViewById(R.id.toolbar_btn_left).performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void parentsSeeOnlyTheirOwnChildren() throws Exception {
        MainActivity home = signIn("carol", "carol123");
        MenuFragment menu = menu(home);
        // Only entries whose screen is ChildDetailActivity count as children, and both are
        // expected in the order shown.
        List<MenuFragment.MenuEntry> children = menu.entries().stream()
                .filter(entry -> entry.getScreen() == ChildDetailActivity.class).collect(Collectors.toList());
        assertEquals(2, children.size());
        assertEquals("Emma Brown", children.get(0).getTitle());
        assertEquals("Finn Brown", children.get(1).getTitle());
    }
}
