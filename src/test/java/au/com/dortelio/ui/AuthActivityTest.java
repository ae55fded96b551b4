/*
 * Robolectric tests of signing in against StubServer. The launcher hands off to AuthActivity; a
 * good sign-in stores the session in AppPrefs and opens MainActivity on HomeFragment; signing out
 * from settings clears the session; bad entries are refused. Each test moves between screens with
 * Host.follow and waits on asynchronous results with Host.waitUntil.
 */
package au.com.dortelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.util.AppPrefs;
import g.a.a.a.c2.SettingFragment;
import g.a.a.a.n0.HomeFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Before
    public void startServer() throws Exception {
        // StubServer.shared runs before every test, so the server exists before any screen is
        // built.
        StubServer.shared();
    }

    @Test
    public void startSignsInAgainstTheServerAndShowsHome() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored sign-in, the launcher finishes at once, and the next screen followed is
        // AuthActivity.
        assertTrue(launcher.isFinishing());
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);

        Host.signIn(auth, "anna", "anna123");
        Host.waitUntil(auth::isFinishing);

        SharedPreferences prefs = AppPrefs.preferences;
        // A staff sign-in must fill every session key the test reads back, including the boolean
        // PREF_CONFIG_MISS_ATTENDANCE.
        assertEquals("staff", prefs.getString("pref_user_type", ""));
        assertEquals("1", prefs.getString("pref_centre_id", ""));
        assertEquals("s1", prefs.getString("pref_user_id", ""));
        assertFalse(prefs.getString("pref_user_tkn", "").isEmpty());
        assertEquals("Jenny's Kindergarten", prefs.getString("pref_centre_name", ""));
        assertTrue(prefs.getBoolean("PREF_CONFIG_MISS_ATTENDANCE", false));

        MainActivity home = Host.follow(auth, MainActivity.class);
        assertFalse(home.isFinishing());
        // The new home screen stays open, and its container holds HomeFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof HomeFragment);
    }

    @Test
    public void signingOutFromSettingsClearsTheSignInAndReturnsToSignIn() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "carol", "carol123");
        Host.waitUntil(auth::isFinishing);
        MainActivity home = Host.follow(auth, MainActivity.class);

        // Signing out takes two taps: the bottom bar's settings button, then the sign-out button
        // once SettingFragment fills the container.
        home.findViewById(R.id.main_bottom_btn_setting).performClick();
        Host.waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof SettingFragment);
        home.findViewById(R.id.setting_btn_sign_out).performClick();
        Host.waitUntil(home::isFinishing);

        // After sign-out the user type and the token both read back as empty.
        assertEquals("", AppPrefs.preferences.getString("pref_user_type", ""));
        assertEquals("", AppPrefs.preferences.getString("pref_user_tkn", ""));
        Host.follow(home, AuthActivity.class);
    }

    @Test
    public void refusesAnEmptyEntryAndAWrongPassword() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();

        // Empty fields are refused on the screen itself, each with its own toast, which is checked
        // without waiting.
        Host.signIn(auth, "", "anna123");
        assertEquals(auth.getString(R.string.msg_missing_user_name), ShadowToast.getTextOfLatestToast());
        Host.signIn(auth, "anna", "");
        assertEquals(auth.getString(R.string.msg_missing_password), ShadowToast.getTextOfLatestToast());

        // A wrong password goes to the server, so the refusal toast is awaited; the screen then
        // stays open, starts nothing and stores no token.
        Host.signIn(auth, "anna", "wrong");
        Host.waitUntil(() -> auth.getString(R.string.msg_sign_in_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertEquals("", AppPrefs.preferences.getString("pref_user_tkn", ""));
    }
}
