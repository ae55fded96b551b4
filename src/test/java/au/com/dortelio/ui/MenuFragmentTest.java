package au.com.dortelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import au.com.dortelio.ui.report.listing.ReportListingActivity;
import stubs.Host;
import stubs.StubServer;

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

    @Test
    public void staffOpenTheReportsFromTheMenuAndTheSearchNarrowsIt() throws Exception {
        MainActivity home = signIn("anna", "anna123");
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        RecyclerView list = menu.requireView().findViewById(R.id.menu_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());

        EditText search = menu.requireView().findViewById(R.id.search_view_edt_search);
        search.setText("no such screen");
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("");
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Host.follow(home, ReportListingActivity.class);
    }

    @Test
    public void parentsGetNoStaffScreens() throws Exception {
        MainActivity home = signIn("carol", "carol123");
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        assertTrue(menu.entries().isEmpty());
    }
}
