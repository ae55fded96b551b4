/*
 * Covers a parent's sign-in screen, reached from the home popup's login icon. It lists carol's two
 * children, refuses to sign in with none selected, opens the medication form from the medication
 * list, and signs a selected child in with a signature. The stub server is then checked for the
 * medication record, the day's attendance with a stored signature path, and two attendance
 * notifications. The last part waits for traffic to stop and checks that tapping a child toggles
 * the sign-in button's selected state and the visibility of the medication name field.
 */
package au.com.dortelio.ui.parentsignchildrenin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.medicationform.MedicationFormActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParentSignChildrenInActivityTest {

    @After
    public void closeScreens() {
        Host.closeScreens();
    }

    @Test
    public void aParentSignsAChildInAndSendsAMedicationForm() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        home.togglePopupMenu(false);
        home.findViewById(R.id.main_rl_popup).findViewWithTag(R.drawable.ic_baseline_login).performClick();
        ParentSignChildrenInActivity screen = Host.follow(home, ParentSignChildrenInActivity.class);
        RecyclerView children = screen.findViewById(R.id.parent_attendance_rl);
        Host.waitUntil(() -> children.getAdapter() != null);
        assertEquals(2, children.getAdapter().getItemCount());

        screen.findViewById(R.id.parent_signature_btn_sign_in).performClick();
        // With no child selected, pressing sign in only shows a toast.
        assertEquals("Select child", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.parent_attendance_cb_medication).performClick();
        // Row 1 of the medication list opens the form; the record it saves is filed under child
        // c2, with carol's full name as parentName.
        SignedInApp.tapRow(screen.findViewById(R.id.parent_attendance_rv_medication_applied), 1);
        MedicationFormActivity form = Host.follow(screen, MedicationFormActivity.class);
        ((EditText) form.findViewById(R.id.medication_form_edt_name)).setText("Ventolin");
        ((EditText) form.findViewById(R.id.medication_form_edt_dosage)).setText("2 puffs");
        form.findViewById(R.id.medication_form_btn_submit).performClick();
        Host.waitUntil(form::isFinishing);
        JsonObject medication = server.store.find("medications", "childId", "c2");
        assertEquals("Ventolin", medication.get("medication").getAsString());
        assertEquals("Carol Brown", medication.get("parentName").getAsString());

        SignedInApp.tapRow(children, 0);
        SignedInApp.sign(screen.findViewById(R.id.parent_attendance_signature_view));
        screen.findViewById(R.id.parent_signature_btn_sign_in).performClick();
        SignedInApp.runUpload();
        Host.waitUntil(() -> "Signed in".equals(ShadowToast.getTextOfLatestToast()));
        // Attendance records for c1 may span several days, so the loop keeps the one dated today;
        // a later match overwrites an earlier one.
        JsonObject today = null;
        for (JsonElement day : server.store.where("attendances", "childId", "c1")) {
            if (LocalDate.now().toString().equals(day.getAsJsonObject().get("attendanceDate").getAsString())) {
                today = day.getAsJsonObject();
            }
        }
        // Each day holds an attendances array, and the first entry's signatureIn is the stored
        // path of the uploaded signature.
        assertTrue(today.getAsJsonArray("attendances").get(0).getAsJsonObject().get("signatureIn").getAsString().startsWith("jennys/"));
        // Both attendance notifications must exist before the first one's title is read.
        Host.waitUntil(() -> server.store.where("notifications", "type", "attendance").size() == 2);
        assertEquals("Carol Brown signed children in or out",
                server.store.where("notifications", "type", "attendance").get(0).getAsJsonObject().get("title").getAsString());

        // The stub server must have been idle for the given span, and pending work must have
        // settled, before the toggle checks, so late responses from the earlier steps do not
        // change the views while they are checked.
        Host.waitUntil(() -> server.quietFor(300));
        Host.settle();
        View signIn = screen.findViewById(R.id.parent_signature_btn_sign_in);
        View medicationName = screen.findViewById(R.id.parent_signature_edt_medication_name);
        SignedInApp.tapRow(children, 0);
        // Selecting child 0 marks the sign-in button selected and hides the medication name;
        // tapping the same row again reverses both.
        Host.waitUntil(() -> signIn.isSelected() && medicationName.getVisibility() == View.GONE);
        SignedInApp.tapRow(children, 0);
        Host.waitUntil(() -> !signIn.isSelected());
        assertEquals(View.VISIBLE, medicationName.getVisibility());
    }
}
