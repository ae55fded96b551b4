/*
 * Static steps for the attendance tests. openMenuEntry finds an entry by its exact title and taps
 * that row. layout and tapRow give views a real 720 by 2400 size, so rows and the signature pad
 * exist. sign sends one down, move and up gesture. runUpload waits for a started service and runs
 * it as a SignatureUploadService.
 */
package au.com.dortelio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.services.SignatureUploadService;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import au.com.dortelio.ui.view.SignatureView;
import stubs.Host;

/** The steps the attendance tests share: opening a menu entry, signing a pad, uploads. */
public final class SignedInApp {
    private SignedInApp() {
    }

    /** Taps the menu's entry with the title and returns the screen it opens. */
    public static <T extends Activity> T openMenuEntry(MainActivity home, int titleRes, Class<T> screen) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        Host.waitUntil(() -> !menu.getChildren().isEmpty());
        String title = home.getString(titleRes);
        int position = 0;
        // Walks the entries until a title matches exactly; a missing title runs off the end and
        // throws IndexOutOfBoundsException.
        while (!menu.entries().get(position).getTitle().equals(title)) {
            position++;
        }
        tapRow(menu.requireView().findViewById(R.id.menu_rv), position);
        return Host.follow(home, screen);
    }

    public static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 2400);
        // The row is found by adapter position, not by child index, but it must lie within the
        // laid-out 2400 pixels or the holder is null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays the window out (as a frame would), so that lists have rows and pads a size. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    /** Draws a stroke on the signature pad, as a finger would. */
    public static void sign(SignatureView signature) {
        layout(signature.getRootView());
        View pad = signature.getSignaturePad();
        // All three events share one down time, making a single stroke from (20,20) through
        // (80,50) to (140,70) over 80 ms.
        long start = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_MOVE, 80, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(start, start + 80, MotionEvent.ACTION_UP, 140, 70, 0));
    }

    /** Runs the signature upload that the app has started, as Android would run the service. */
    public static void runUpload() {
        Intent[] started = new Intent[1];
        // Polls until a service has started, keeping the intent in an array because a lambda
        // cannot assign a local variable.
        Host.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        Robolectric.buildService(SignatureUploadService.class, started[0]).create().get().onHandleIntent(started[0]);
    }
}
