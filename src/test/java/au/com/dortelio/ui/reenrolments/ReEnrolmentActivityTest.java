/*
 * Exercises carol's re-enrolment form, opened from the menu entry titled Re-enrolment. open waits
 * until the session rows are built and getLoadedCount reaches 2. Picking a child fills the name,
 * choosing a birth date shows the year spinner, and submit stores a record and shows a dialog
 * whose negative button finishes the screen. Other cases show that the child picker does nothing
 * when the children request fails, and that submit checks the required fields in order without
 * storing anything.
 */
package au.com.dortelio.ui.reenrolments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReEnrolmentActivityTest {

    /**
     * Finds the menu fragment, opens the entry titled Re-enrolment and returns the screen it
     * starts; get() throws if that entry is absent.
     */
    private static ReEnrolmentActivity openFromMenu(MainActivity home) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("Re-enrolment")).findFirst().get());
        return Host.follow(home, ReEnrolmentActivity.class);
    }

    private static ReEnrolmentActivity open() {
        ReEnrolmentActivity reEnrolment = openFromMenu(Host.signedIn("carol", "carol123"));
        LinearLayout sessions = reEnrolment.findViewById(R.id.re_enrolment_ll_session);
        // The form is used only once it shows two session rows and getLoadedCount reaches 2.
        Host.waitUntil(() -> sessions.getChildCount() == 2 && reEnrolment.getLoadedCount() == 2);
        return reEnrolment;
    }

    @Test
    public void aParentReEnrolsAChild() throws Exception {
        StubServer server = StubServer.shared();
        ReEnrolmentActivity reEnrolment = open();
        reEnrolment.findViewById(R.id.re_enrolment_imv_select_child).performClick();
        // The child popup offers carol's two children, and choosing item 0 fills the last name
        // Brown.
        assertEquals(2, reEnrolment.getChildPopup().getListView().getAdapter().getCount());
        reEnrolment.getChildPopup().performItemClick(0);
        assertEquals("Brown", ((EditText) reEnrolment.findViewById(R.id.re_enrolment_edt_last_name)).getText().toString());
        reEnrolment.findViewById(R.id.re_enrolment_edt_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 selects March and the stored dob below reads
        // 2022-03-14.
        picker.updateDate(2022, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner year = reEnrolment.findViewById(R.id.re_enrolment_spn_year);
        // After the birth date is set, the test waits for the year spinner to appear before
        // submitting.
        Host.waitUntil(() -> year.getVisibility() == View.VISIBLE);

        // The latest dialog is remembered so that the wait below detects a new one; until then the
        // latest may be the date picker, which is itself an AlertDialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        reEnrolment.findViewById(R.id.re_enrolment_btn_submit).performClick();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        JsonObject stored = server.store.find("reEnrolments", "firstName", "Emma");
        assertEquals("2022-03-14", stored.get("dob").getAsString());
        // With the care choice left as it was, requireCare is stored as true, and year holds the
        // spinner's selected item.
        assertTrue(stored.get("requireCare").getAsBoolean());
        assertEquals(year.getSelectedItem().toString(), stored.get("year").getAsString());
        // The negative button of the dialog shown after submitting closes the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitUntil(reEnrolment::isFinishing);
    }

    @Test
    public void theChildPickerDoesNothingWithoutChildren() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        // The children request is refused, so the picker has nothing to list, and the loaded count
        // still reaches 2.
        server.refuseNext("children/get/");
        ReEnrolmentActivity reEnrolment = openFromMenu(home);
        Host.waitUntil(() -> reEnrolment.getLoadedCount() == 2);
        reEnrolment.findViewById(R.id.re_enrolment_imv_select_child).performClick();
        // Tapping the picker with no children neither throws nor closes the screen.
        assertFalse(reEnrolment.isFinishing());
    }

    @Test
    public void refusesAnIncompleteReEnrolment() throws Exception {
        StubServer server = StubServer.shared();
        ReEnrolmentActivity reEnrolment = open();
        View submit = reEnrolment.findViewById(R.id.re_enrolment_btn_submit);
        submit.performClick();
        // With an empty form, the first check to fail is the first name.
        assertEquals(reEnrolment.getString(R.string.msg_missing_first_name), ShadowToast.getTextOfLatestToast());

        // Ticking do-not-require brings in its own checks: first the last day of care and, once
        // that is set, a reason.
        reEnrolment.findViewById(R.id.re_enrolment_cb_do_not_require).performClick();
        submit.performClick();
        assertEquals(reEnrolment.getString(R.string.msg_missing_last_day_care), ShadowToast.getTextOfLatestToast());
        ((EditText) reEnrolment.findViewById(R.id.re_enrolment_edt_last_day)).setText("2026-12-18");
        submit.performClick();
        assertEquals(reEnrolment.getString(R.string.msg_missing_reason_do_not_require), ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the store.
        assertEquals(0, server.store.all("reEnrolments").size());
    }
}
