package stubs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.main.MainActivity;

/**
 * The app's start (README): starts the stand-in server, launches the launcher activity from a
 * clean state (no saved sign-in) and prints what the screen shows. Given a user and password
 * (-Duser=… -Dpassword=…, or APP_USER / APP_PASSWORD), it signs in and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.shared();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        print("Sign-in screen", auth);

        String user = System.getProperty("user", System.getenv("APP_USER"));
        String password = System.getProperty("password", System.getenv("APP_PASSWORD"));
        if (user == null || password == null) {
            return;
        }
        Host.signIn(auth, user, password);
        Host.waitUntil(() -> auth.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (!auth.isFinishing()) {
            System.out.println("Sign-in refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MainActivity home = Host.follow(auth, MainActivity.class);
        Host.settle();
        print("Home screen", home);
    }

    private static void print(String title, Activity activity) {
        System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Host.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
    }
}
