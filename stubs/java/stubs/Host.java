package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import au.com.dortelio.util.AppPrefs;

/**
 * Stands in for the Android device: drives the app's screens under Robolectric, as a person
 * would, and reads what a screen shows.
 */
public final class Host {
    /** The screens started here, to be closed as leaving them would (their broadcast receivers go with them). */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private Host() {
    }

    /** Runs the app's main thread until the condition holds (the server answers on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Android runs the main thread's queue by itself, but here the tasks posted to the
            // main looper run only when it is idled, so the condition is checked after each idle,
            // once any answer that has reached the main thread has been handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the server has been quiet for a while, running the answers that reach the main
     * thread meanwhile: they are for the screens of the test before, and would otherwise reach this
     * test's. The dialogs and messages they show are then forgotten.
     */
    static void runEarlierAnswers(StubServer server) {
        closeScreens();
        long end = System.currentTimeMillis() + 5000;
        boolean quiet;
        do {
            quiet = server.quietFor(300) || System.currentTimeMillis() > end;
            for (int task = 0; task < 100; task++) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                } catch (RuntimeException answerForAClosedScreen) {
                    // the screen it was for is gone: the next task runs
                }
            }
            if (!quiet) {
                sleep();
            }
        } while (!quiet);
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    /** Runs the app's main thread for a while, so that answers from the server are shown. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(0, controller);
        return controller.get();
    }

    /**
     * Closes the screens started here, the latest first. Those of a test before may fail to close
     * in this test's Android: they are let go.
     */
    public static void closeScreens() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException closedWithItsTest) {
                // its Android is gone with its test
            }
        }
        STARTED.clear();
    }

    /** Signs the user in from the app's start, with no sign-in kept from before, as a person would, and returns the home screen. */
    public static MainActivity signedIn(String user, String password) {
        if (AppPrefs.preferences != null) {
            AppPrefs.preferences.edit().clear().commit();
        }
        MainActivity launcher = start(MainActivity.class, null);
        AuthActivity auth = follow(launcher, AuthActivity.class);
        signIn(auth, user, password);
        waitUntil(auth::isFinishing);
        return follow(auth, MainActivity.class);
    }

    /** Taps the home screen's menu entry with this title, once the menu lists it, and starts the screen it opens. */
    public static <T extends Activity> T openFromMenu(MainActivity home, String title, Class<T> expected) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        MenuFragment.MenuEntry[] entry = new MenuFragment.MenuEntry[1];
        waitUntil(() -> {
            for (MenuFragment.MenuEntry each : menu.entries()) {
                if (each.getTitle().equals(title)) {
                    entry[0] = each;
                }
            }
            return entry[0] != null;
        });
        menu.open(entry[0]);
        return follow(home, expected);
    }

    /** Starts the services that the app asked for since the last call, as Android would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().startCommand(0, 1);
        }
    }

    /** Taps the view that opens the media picker, and picks a photo there. */
    public static void pickPhoto(Activity screen, int viewId) throws IOException {
        File photo = new File(screen.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        MediaEntity media = new MediaEntity();
        media.setMediaType("image");
        media.setData(photo.getPath());
        media.setThumbnail(Uri.fromFile(photo).toString());
        ArrayList<MediaEntity> picked = new ArrayList<>();
        picked.add(media);
        screen.findViewById(viewId).performClick();
        // No picker screen runs, unlike Android, where the started activity would show and return
        // its own result: the result, holding the one photo under "intent_injury_media", is handed
        // straight back to the screen that asked for it.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_injury_media", picked));
    }

    /** Types the user name and password into the sign-in screen and taps Sign in. */
    public static void signIn(AuthActivity auth, String user, String password) {
        ((EditText) auth.findViewById(R.id.auth_edt_user)).setText(user);
        ((EditText) auth.findViewById(R.id.auth_edt_password)).setText(password);
        auth.findViewById(R.id.auth_btn_sign_in).performClick();
    }

    /** Opens the home screen's popup and taps its item with this icon. */
    public static void tapPopupItem(MainActivity home, int icon) {
        home.findViewById(R.id.main_bottom_btn_center).performClick();
        ViewGroup popup = home.findViewById(R.id.main_rl_popup);
        for (int i = 1; i < popup.getChildCount(); i++) {
            View item = popup.getChildAt(i).findViewById(R.id.main_popup_imv);
            if (item.getTag().equals(icon)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no popup item with that icon");
    }

    /** The rows a list shows, each as its visible texts joined by " | ", once the list is laid out. */
    public static List<String> rows(RecyclerView list) {
        list.measure(0, 0);
        // The list is laid out at a fixed 480 by 1600 pixels, not at a device's screen size, so
        // only the rows that fit in that height become children and are read.
        list.layout(0, 0, 480, 1600);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** The texts a person sees on the screen, top to bottom (hints of empty fields included). */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
