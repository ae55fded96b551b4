package au.com.dortelio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.services.SignatureUploadService;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import au.com.dortelio.ui.view.SignatureView;
import au.com.dortelio.util.AppPrefs;
import stubs.Host;

/** The app from its start, signed in: its menu's screens, a finger's signature, and the upload service run as Android would. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs in from the app's start, with no sign-in kept from before. */
    public static MainActivity home(String user, String password) {
        if (AppPrefs.preferences != null) {
            AppPrefs.preferences.edit().clear().commit();
        }
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, user, password);
        Host.waitUntil(auth::isFinishing);
        return Host.follow(auth, MainActivity.class);
    }

    /** Opens the menu's entry of that title, once the menu lists it. */
    public static <T extends Activity> T open(MainActivity home, String title, Class<T> screen) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        MenuFragment.MenuEntry[] entry = new MenuFragment.MenuEntry[1];
        Host.waitUntil(() -> {
            for (MenuFragment.MenuEntry each : menu.entries()) {
                if (each.getTitle().equals(title)) {
                    entry[0] = each;
                }
            }
            return entry[0] != null;
        });
        menu.open(entry[0]);
        return Host.follow(home, screen);
    }

    public static void sign(SignatureView view) {
        View pad = view.getSignaturePad();
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    /** Runs the signature uploads the app started. */
    public static void runUploads() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(SignatureUploadService.class, intent).create().get().onHandleIntent(intent);
        }
    }
}
