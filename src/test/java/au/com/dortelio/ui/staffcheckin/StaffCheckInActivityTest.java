/*
 * Checks that a signed-in staff member can check into a room from the room check-in menu entry,
 * using the shared stub server's two rooms and its timesheets store.
 */
package au.com.dortelio.ui.staffcheckin;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StaffCheckInActivityTest {

    @After
    public void closeScreens() {
        Host.closeScreens();
    }

    @Test
    public void staffCheckIntoARoom() throws Exception {
        StubServer server = StubServer.shared();
        StaffCheckInActivity screen = SignedInApp.openMenuEntry(Host.signedIn("ben", "ben123"),
                R.string.menu_room_check_in, StaffCheckInActivity.class);
        RecyclerView rooms = screen.findViewById(R.id.staff_check_in_recycler_view);
        Host.waitUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 2);

        SignedInApp.tapRow(rooms, 0);
        // Tapping the first room opens a confirmation dialog. Its positive button performs the
        // check-in, and a toast then names the room.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> "Checked in to Possums".equals(ShadowToast.getTextOfLatestToast()));
        // Only the staff member's open shift, the timesheet without an endDate, counts, so an
        // earlier closed shift cannot satisfy the check. If several shifts are open, the last one
        // found wins; if none is, the empty string fails the assertion.
        String room = "";
        for (JsonElement shift : server.store.where("timesheets", "staffId", "s2")) {
            if (!shift.getAsJsonObject().has("endDate")) {
                room = shift.getAsJsonObject().get("roomName").getAsString();
            }
        }
        assertEquals("Possums", room);
    }
}
