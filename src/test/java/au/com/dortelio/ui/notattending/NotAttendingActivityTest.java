/*
 * Drives the not-attending form as carol: it is opened from the home popup, needs a signature, a
 * day and an optional comment, and after the upload step it finishes, leaving an attendance record
 * on the stub server that marks her child absent. The second case clears the child's room first
 * and shows that the record is still sent, with an empty room id. Both tests go through
 * openScreen, which waits until the room spinner has data. Every test closes its screens
 * afterwards.
 */
package au.com.dortelio.ui.notattending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotAttendingActivityTest {

    /**
     * Runs after each test so that screens opened by one test do not linger into the next.
     */
    @After
    public void closeScreens() {
        Host.closeScreens();
    }

    @Test
    public void aParentMarksAChildNotAttendingADay() throws Exception {
        StubServer server = StubServer.shared();
        NotAttendingActivity screen = openScreen();

        screen.findViewById(R.id.toolbar_btn_right).performClick();
        // Submitting before signing is refused with a toast, so nothing is sent yet.
        assertEquals("Must sign signature", ShadowToast.getTextOfLatestToast());

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        screen.findViewById(R.id.not_attendance_ll_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based while LocalDate months run from 1, hence the
        // minus one; a tomorrow in March is passed as month 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) screen.findViewById(R.id.not_attendance_edt_comment)).setText("Dentist");
        SignedInApp.sign(screen.findViewById(R.id.not_attendance_signature_view));
        screen.findViewById(R.id.toolbar_btn_right).performClick();
        // runUpload comes between submitting and waiting for the screen to finish, so the record
        // is looked up only after that upload step.
        SignedInApp.runUpload();
        Host.waitUntil(screen::isFinishing);

        JsonObject day = server.store.find("attendances", "attendanceDate", tomorrow.toString());
        assertEquals("c1", day.get("childId").getAsString());
        assertFalse(day.get("isAttending").getAsBoolean());
        assertEquals("Dentist", day.get("comments").getAsString());
        assertEquals("r1", day.get("roomId").getAsString());
    }

    @Test
    public void aChildWithoutARoomIsMarkedNotAttending() throws Exception {
        StubServer server = StubServer.shared();
        JsonObject noRoom = new JsonObject();
        noRoom.add("roomId", JsonNull.INSTANCE);
        noRoom.add("roomName", JsonNull.INSTANCE);
        // Setting roomId and roomName of child c1 to null in the store before the screen loads
        // takes the room-less path; the stored record later carries roomId as an empty string, not
        // null.
        server.store.update("children", "id", "c1", noRoom);
        NotAttendingActivity screen = openScreen();
        screen.findViewById(R.id.not_attendance_ll_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.sign(screen.findViewById(R.id.not_attendance_signature_view));
        screen.findViewById(R.id.toolbar_btn_right).performClick();
        SignedInApp.runUpload();
        Host.waitUntil(screen::isFinishing);
        JsonObject day = server.store.find("attendances", "attendanceDate", LocalDate.now().toString());
        assertEquals("c1", day.get("childId").getAsString());
        assertEquals("", day.get("roomId").getAsString());
    }

    /** Opens the screen from the home popup as carol and waits for her children's rooms. */
    private static NotAttendingActivity openScreen() {
        MainActivity home = Host.signedIn("carol", "carol123");
        home.togglePopupMenu(false);
        home.findViewById(R.id.main_rl_popup).findViewWithTag(R.drawable.ic_popup_missing).performClick();
        NotAttendingActivity screen = Host.follow(home, NotAttendingActivity.class);
        Spinner rooms = screen.findViewById(R.id.not_attendance_spn_room);
        Host.waitUntil(() -> {
            // Each poll first lays out the window's views, then checks whether the room spinner
            // has received its adapter.
            SignedInApp.layout(screen.getWindow().getDecorView());
            return rooms.getAdapter() != null;
        });
        return screen;
    }
}
