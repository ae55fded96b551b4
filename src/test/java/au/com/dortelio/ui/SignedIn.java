/*
 * Static helpers for the Robolectric tests of the communication screens. open searches the menu
 * for a title and taps the first row. row and tap lay a RecyclerView out so that its rows exist.
 * runUpload and runUploads take the started service intents from the shadow application and handle
 * them in the test thread. loading, dialog and answer let a test see and answer what the screen
 * shows.
 */
package au.com.dortelio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.services.FileUploadService;
import au.com.dortelio.services.SignatureUploadService;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;

/** Test steps shared by the communication screens' tests: sign in, open a menu entry, run uploads, answer dialogs. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Searches the menu for the entry's title and taps it. */
    public static <T extends Activity> T open(MainActivity home, int title, Class<T> screen) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        ((EditText) menu.requireView().findViewById(R.id.search_view_edt_search)).setText(home.getString(title));
        tap(menu.requireView().findViewById(R.id.menu_rv), 0);
        return Host.follow(home, screen);
    }

    /** Signs in and opens the menu entry. */
    public static <T extends Activity> T open(String user, String password, int title, Class<T> screen) {
        return open(Host.signedIn(user, password), title, screen);
    }

    public static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The list's row at the position, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // The 4000 pixel tall box lays out many rows, but getChildAt counts only laid-out rows, so
        // a position past them gives null.
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    /** Runs the upload the screen started, as the device would run the upload service. */
    public static void runUpload(Activity activity) {
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only the next started service is run, built as a FileUploadService and handled directly,
        // so the upload finishes before the test goes on.
        Robolectric.buildIntentService(FileUploadService.class, upload).create().get().onHandleIntent(upload);
    }

    /** Whether the screen shows a loading (or any other) dialog fragment. */
    public static boolean loading(FragmentActivity screen) {
        // Pending fragment transactions run first, so a dialog that was just shown or dismissed is
        // counted as it now stands.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog shown last. */
    public static void answer(int button) {
        dialog().getButton(button).performClick();
    }

    /** Runs the signature uploads the app started. */
    public static void runUploads() {
        Intent intent;
        // Drains every started service intent, handling each one as a SignatureUploadService until
        // none is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(SignatureUploadService.class, intent).create().get().onHandleIntent(intent);
        }
    }
}
