/*
 * Edits carol's own details: the screen is reached through the menu entry titled My details, loads
 * her stored email and phone, then takes a new address, birth date and photo and saves them
 * through a started service. After the saved toast, the test checks the stub user record and
 * reopens the screen to confirm that the address now comes back from the server.
 */
package au.com.dortelio.ui.parentdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParentDetailsActivityTest {

    /**
     * Finds the menu fragment on the home screen, opens the entry titled My details, and returns
     * the new screen once its email field shows loaded text; get() throws if there is no such
     * entry, failing the test.
     */
    private static ParentDetailsActivity open(MainActivity home) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("My details")).findFirst().get());
        ParentDetailsActivity details = Host.follow(home, ParentDetailsActivity.class);
        EditText email = details.findViewById(R.id.parent_details_edt_email);
        Host.waitUntil(() -> email.getText().length() > 0);
        return details;
    }

    @Test
    public void aParentChangesTheirDetailsAndPhoto() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        ParentDetailsActivity details = open(home);
        assertEquals("carol@example.com", ((EditText) details.findViewById(R.id.parent_details_edt_email)).getText().toString());
        assertEquals("0400 000 001", ((EditText) details.findViewById(R.id.parent_details_edt_phone)).getText().toString());

        ((EditText) details.findViewById(R.id.parent_details_edt_address)).setText("1 Park St");
        details.findViewById(R.id.parent_details_edt_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 selects May.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pickPhoto(details, R.id.parent_details_imv_photo);
        details.findViewById(R.id.toolbar_btn_right).performClick();
        // The save runs in a started service, so the test runs those services and then waits for
        // the saved message.
        Host.runStartedServices();
        Host.waitUntil(() -> details.getString(R.string.msg_details_saved).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject carol = server.store.find("users", "id", "p1");
        assertEquals("1 Park St", carol.get("address").getAsString());
        // The birth date is stored in epoch milliseconds: 642902400000 is 7441 days of 86400000
        // ms, the picked day at midnight UTC.
        assertEquals(642902400000L, carol.getAsJsonObject("dob").get("date").getAsLong());
        assertTrue(carol.get("photoId").getAsString().startsWith("image/jennys/parent/"));
        // Reopening through the menu shows the address as reloaded, not the text left in the old
        // screen.
        assertEquals("1 Park St", ((EditText) open(home).findViewById(R.id.parent_details_edt_address)).getText().toString());
    }
}
