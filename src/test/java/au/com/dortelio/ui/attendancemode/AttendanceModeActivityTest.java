/*
 * Robolectric tests of the attendance kiosk, opened by a staff account from the menu against
 * StubServer. The tests drive the kiosk with PINs, taps and signature gestures. They then check
 * the toasts and the records that StubServer's store holds for attendances, visitor logs, media
 * files, the wait list and timesheets. The tests read getMode as 0 on the home page, 1 on a
 * parent's children and 3 on visitors to sign out. question waits for a real dialog and never
 * returns the loading one.
 */
package au.com.dortelio.ui.attendancemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.curriculum.CurriculumActivity;
import au.com.dortelio.ui.documents.list.DocumentActivity;
import au.com.dortelio.ui.qip.QIPActivity;
import au.com.dortelio.ui.staffcheckin.StaffCheckInActivity;
import au.com.dortelio.ui.view.SignatureView;
import au.com.dortelio.ui.waitlist.WaitListActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttendanceModeActivityTest {

    @After
    public void closeScreens() {
        // JUnit runs this after every test, whether the test passed or failed.
        Host.closeScreens();
    }

    private static AttendanceModeActivity openKiosk() {
        // Signs in with the staff account used in the sign-in tests and opens the kiosk through
        // its menu entry.
        return SignedInApp.openMenuEntry(Host.signedIn("anna", "anna123"), R.string.menu_attendance_mode,
                AttendanceModeActivity.class);
    }

    private static void enterPin(AttendanceModeActivity kiosk, String pin) {
        ((EditText) kiosk.findViewById(R.id.attendance_edt_code)).setText(pin);
        // Nothing waits here; callers wait afterwards for the mode change or for the dialog that
        // follows.
        kiosk.findViewById(R.id.attendance_btn_submit).performClick();
    }

    private static void tapHomeEntry(AttendanceModeActivity kiosk, int titleRes) {
        RecyclerView home = kiosk.findViewById(R.id.attendance_mode_recycler_home);
        // The entries are matched by their visible text, so the whole window is laid out first to
        // give the grid its rows; a title not shown fails the test.
        SignedInApp.layout(kiosk.getWindow().getDecorView());
        for (int i = 0; i < home.getChildCount(); i++) {
            TextView title = home.getChildAt(i).findViewById(R.id.item_home_menu_tv);
            if (title.getText().toString().equals(kiosk.getString(titleRes))) {
                home.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + kiosk.getString(titleRes));
    }

    @Test
    public void aParentSignsTheirChildInWithPinAndSignature() throws Exception {
        StubServer server = StubServer.shared();
        AttendanceModeActivity kiosk = openKiosk();

        enterPin(kiosk, "1111");
        // The accepted PIN moves the kiosk to mode 1, where the parent's two children are listed.
        Host.waitUntil(() -> kiosk.getMode() == 1);
        RecyclerView children = kiosk.findViewById(R.id.attendance_rl);
        assertEquals(2, children.getAdapter().getItemCount());
        SignedInApp.tapRow(children, 0);
        SignedInApp.sign(kiosk.findViewById(R.id.attendance_signature_view));
        kiosk.findViewById(R.id.signature_btn_sign_in).performClick();

        // Emma has an injury report still to sign: the parent chooses to view it later.
        question().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The signature upload runs only when the test drives the service, and only then does the
        // kiosk return to mode 0.
        SignedInApp.runUpload();
        Host.waitUntil(() -> kiosk.getMode() == 0);

        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // Today's attendance for c1 must carry the uploaded signature's path and the parent's
        // name, and a media file record must exist under image/ plus that path.
        JsonObject today = day(server, "c1", LocalDate.now().toString());
        JsonObject entry = today.getAsJsonArray("attendances").get(0).getAsJsonObject();
        assertTrue(entry.get("signatureIn").getAsString().startsWith("jennys/"));
        assertEquals("Carol Brown", entry.get("parentName").getAsString());
        assertTrue(server.store.find("mediaFiles", "path", "image/" + entry.get("signatureIn").getAsString()) != null);
    }

    @Test
    public void aWrongPinOrAMissingSignatureIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        AttendanceModeActivity kiosk = openKiosk();

        enterPin(kiosk, "4444");
        // A refused PIN answers with a dialog and leaves the kiosk in mode 0.
        assertEquals("Invalid PIN", shadowOf(question()).getMessage().toString());
        assertEquals(0, kiosk.getMode());

        enterPin(kiosk, "1111");
        Host.waitUntil(() -> kiosk.getMode() == 1);
        SignedInApp.tapRow(kiosk.findViewById(R.id.attendance_rl), 0);
        // Pressing sign in with a blank pad is refused with a toast, and no attendance for today
        // reaches the store.
        kiosk.findViewById(R.id.signature_btn_sign_in).performClick();
        assertEquals("Must sign signature", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.where("attendances", "attendanceDate", LocalDate.now().toString()).size());
    }

    @Test
    public void aRegularVisitorSignsInAndOut() throws Exception {
        StubServer server = StubServer.shared();
        AttendanceModeActivity kiosk = openKiosk();

        tapHomeEntry(kiosk, R.string.attendance_visitor_sign_in);
        // The visitor sign-in page is awaited until its regular visitors spinner shows.
        Host.waitUntil(() -> kiosk.findViewById(R.id.signature_spinner_regular_visitors).getVisibility() == View.VISIBLE);
        // Lets the screen's other answers in first: a redraw of the form gives the spinner a new adapter.
        Host.waitUntil(() -> server.quietFor(300));
        ((Spinner) kiosk.findViewById(R.id.signature_spinner_regular_visitors)).setSelection(1);
        // After position 1 is selected, the window is laid out so the form reacts, and the test
        // then waits for the name field to fill.
        SignedInApp.layout(kiosk.getWindow().getDecorView());
        Host.waitUntil(() -> ((EditText) kiosk.findViewById(R.id.signature_edt_name)).getText().toString().equals("Olivia Speech"));
        SignedInApp.sign(kiosk.findViewById(R.id.attendance_signature_view));
        kiosk.findViewById(R.id.signature_btn_sign_in).performClick();
        SignedInApp.runUpload();
        Host.waitUntil(() -> kiosk.getMode() == 0);
        assertEquals("Visitor signed in", ShadowToast.getTextOfLatestToast());
        JsonArray visits = server.store.where("visitorLogs", "name", "Olivia Speech");
        // The stored visit keeps the company that came with the chosen regular visitor.
        assertEquals("Talk Therapy", visits.get(0).getAsJsonObject().get("company").getAsString());

        tapHomeEntry(kiosk, R.string.attendance_visitor_sign_out);
        // Mode 3 lists visitors to sign out, and the first row is taken as the visit just made.
        Host.waitUntil(() -> kiosk.getMode() == 3);
        SignedInApp.tapRow(kiosk.findViewById(R.id.attendance_rl), 0);
        SignedInApp.sign(kiosk.findViewById(R.id.attendance_signature_view));
        kiosk.findViewById(R.id.signature_btn_sign_in).performClick();
        SignedInApp.runUpload();
        Host.waitUntil(() -> kiosk.getMode() == 0);
        assertEquals("Visitor signed out", ShadowToast.getTextOfLatestToast());
        // Signing out adds a signatureOut field to the same visitor log.
        assertTrue(server.store.where("visitorLogs", "name", "Olivia Speech").get(0).getAsJsonObject().has("signatureOut"));
    }

    @Test
    public void theHomeEntriesOpenTheCentresScreensAndStaffCheckInByPin() throws Exception {
        StubServer server = StubServer.shared();
        AttendanceModeActivity kiosk = openKiosk();

        tapHomeEntry(kiosk, R.string.curriculum_program);
        // Each centre entry opens its own screen, and the lists fill asynchronously, so each test
        // waits for an adapter before reading an item.
        ListView curriculum = Host.follow(kiosk, CurriculumActivity.class).findViewById(R.id.list_lv);
        Host.waitUntil(() -> curriculum.getAdapter() != null);
        // Item 1, not item 0, of the curriculum list holds the expected line.
        assertEquals("Our garden: planting, watering and watching seeds grow", curriculum.getAdapter().getItem(1));

        tapHomeEntry(kiosk, R.string.documents);
        ListView documents = Host.follow(kiosk, DocumentActivity.class).findViewById(R.id.list_lv);
        Host.waitUntil(() -> documents.getAdapter() != null);
        assertEquals("Family handbook", documents.getAdapter().getItem(0));

        tapHomeEntry(kiosk, R.string.centre_qip);
        TextView plan = Host.follow(kiosk, QIPActivity.class).findViewById(R.id.qip_tv_plan);
        Host.waitUntil(() -> plan.getText().toString().startsWith("Quality area 1"));

        tapHomeEntry(kiosk, R.string.add_child_to_waitlist);
        WaitListActivity waitList = Host.follow(kiosk, WaitListActivity.class);
        // Submitting an empty form puts the required-field error on the child name; once the
        // fields are filled, the form posts and finishes.
        waitList.findViewById(R.id.wait_list_btn_submit).performClick();
        assertEquals("This field is required", ((EditText) waitList.findViewById(R.id.wait_list_edt_child_name)).getError().toString());
        ((EditText) waitList.findViewById(R.id.wait_list_edt_child_name)).setText("Mia Lee");
        ((EditText) waitList.findViewById(R.id.wait_list_edt_parent_name)).setText("Sam Lee");
        ((EditText) waitList.findViewById(R.id.wait_list_edt_phone)).setText("0400 000 003");
        waitList.findViewById(R.id.wait_list_btn_submit).performClick();
        Host.waitUntil(waitList::isFinishing);
        assertEquals("Sam Lee", server.store.find("waitlist", "childName", "Mia Lee").get("parentName").getAsString());

        tapHomeEntry(kiosk, R.string.centre_in_out);
        // Centre check-in asks for a staff PIN in a dialog whose view is the EditText itself.
        AlertDialog pin = question();
        ((EditText) shadowOf(pin).getView()).setText("8888");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> "Checked in centre".equals(ShadowToast.getTextOfLatestToast()));
        // Any timesheet of staff s2 without an endDate counts as the open shift made by the
        // check-in.
        boolean open = false;
        for (JsonElement shift : server.store.where("timesheets", "staffId", "s2")) {
            open |= !shift.getAsJsonObject().has("endDate");
        }
        assertTrue(open);

        tapHomeEntry(kiosk, R.string.room_check_in);
        AlertDialog roomPin = question();
        ((EditText) shadowOf(roomPin).getView()).setText("8888");
        roomPin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A good PIN for room check-in starts StaffCheckInActivity, which lists two rooms; tapping
        // the first and confirming checks the staff member in there.
        Host.waitUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        RecyclerView rooms = Host.follow(kiosk, StaffCheckInActivity.class).findViewById(R.id.staff_check_in_recycler_view);
        Host.waitUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 2);
        SignedInApp.tapRow(rooms, 0);
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> "Checked in to Possums".equals(ShadowToast.getTextOfLatestToast()));
        String room = "";
        for (JsonElement shift : server.store.where("timesheets", "staffId", "s2")) {
            // The room of the last open shift wins, and closed shifts keep the earlier value.
            room = shift.getAsJsonObject().has("endDate") ? room : shift.getAsJsonObject().get("roomName").getAsString();
        }
        assertEquals("Possums", room);
    }

    @Test
    public void threeQuickTapsOnThePadAskForAStaffPinToLeave() throws Exception {
        StubServer.shared();
        AttendanceModeActivity kiosk = openKiosk();
        enterPin(kiosk, "1111");
        Host.waitUntil(() -> kiosk.getMode() == 1);
        SignedInApp.layout(kiosk.getWindow().getDecorView());
        View pad = ((SignatureView) kiosk.findViewById(R.id.attendance_signature_view)).getSignaturePad();
        // Three taps at one spot, each a down and an up 50 ms apart with no move, make the pad ask
        // for a staff PIN; a good PIN finishes the kiosk.
        for (int tap = 0; tap < 3; tap++) {
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        }
        AlertDialog pin = question();
        ((EditText) shadowOf(pin).getView()).setText("8888");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(kiosk::isFinishing);
    }

    /** The question the screen asks (the loading dialog aside). */
    private static AlertDialog question() {
        // The array lets the lambda hand back the dialog it found. The wait skips a ProgressDialog
        // and any dialog no longer showing.
        AlertDialog[] shown = new AlertDialog[1];
        Host.waitUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(shown[0] instanceof ProgressDialog) && shown[0].isShowing());
        return shown[0];
    }

    private static JsonObject day(StubServer server, String childId, String date) {
        // Matches the date as a LocalDate.toString string in year-month-day form; when no
        // attendance matches, the test fails.
        for (JsonElement element : server.store.where("attendances", "childId", childId)) {
            if (date.equals(element.getAsJsonObject().get("attendanceDate").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no attendance of " + childId + " on " + date);
    }
}
