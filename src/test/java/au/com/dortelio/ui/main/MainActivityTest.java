/*
 * Checks that the tablet home screen keeps its state after being recreated. The test turns on the
 * centre's main-logo setting in the stub store and signs in as staff "anna". Once the setting
 * reaches AppPrefs, it recreates the main activity and expects the centre logo area shown and the
 * side menu toggled by toggleDrawer.
 */
package au.com.dortelio.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.util.AppPrefs;
import stubs.Host;
import stubs.StubServer;

/**
 * The qualifiers give a 960 by 600 screen with a smallest width of 600dp, so the tablet layouts
 * are used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp")
public class MainActivityTest {

    @Test
    public void aRecreatedTabletHomeKeepsItsSideMenuAndLogoSetting() throws Exception {
        StubServer server = StubServer.shared();
        // The flag is added to the centre's existing config, and the whole config object is
        // written back, so the centre's other settings are kept.
        JsonObject config = server.store.find("centres", "id", "1").getAsJsonObject("config");
        config.addProperty("PREF_CONFIG_FEATURE_MAIN_LOGO", true);
        JsonObject centre = new JsonObject();
        centre.add("config", config);
        server.store.update("centres", "id", "1", centre);
        Host.signedIn("anna", "anna123");
        // Sign-in copies the centre config into AppPrefs after the fact, so the test waits for the
        // flag before building the screen.
        Host.waitUntil(() -> AppPrefs.preferences.getBoolean("PREF_CONFIG_FEATURE_MAIN_LOGO", false));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating runs the same path as a configuration change, so the logo and menu state must
        // come from the saved setting and not from the first instance.
        controller.recreate();
        MainActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_ll_center).getVisibility());
        View menu = home.findViewById(R.id.main_fm_menu);
        int shown = menu.getVisibility();
        home.toggleDrawer();
        // The menu's starting visibility is not fixed, so the check only requires that
        // toggleDrawer changes it.
        assertNotEquals(shown, menu.getVisibility());
    }
}
