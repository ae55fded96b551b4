/*
 * Robolectric tests of writing, editing and validating an injury report as a staff account.
 * Helpers open a new report from the list, tag the first child in the tag dialog, tick checklist
 * boxes by their label, and sign both signature views before sending. Sent and edited reports are
 * read back from the shared server store, including the uploaded signature files. The validation
 * test checks that each missing piece is refused in turn and that no new report is stored.
 * signAndSend calls SignedIn.runUploads before it waits for the screen to finish.
 */
package au.com.dortelio.ui.injuryreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import au.com.dortelio.entity.InjuryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.injurylist.IncidentListActivity;
import au.com.dortelio.ui.view.SignatureView;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InjuryReportActivityTest {

    /**
     * Opens the report screen the way a user would, from the injury list's add button, signed in
     * as staff.
     */
    private static InjuryReportActivity newReport() throws Exception {
        IncidentListActivity list = Host.openFromMenu(Host.signedIn("anna", "anna123"), "Injury reports", IncidentListActivity.class);
        list.findViewById(R.id.toolbar_btn_right).performClick();
        return Host.follow(list, InjuryReportActivity.class);
    }

    /**
     * Opens the tag dialog, picks its first list item and confirms. The dialog present before the
     * tap is remembered, so the wait only ends once a new dialog shows, and the last wait makes
     * sure the dialog has closed before the tag count is read.
     */
    private static void tagEmma(InjuryReportActivity report) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        report.findViewById(R.id.injury_report_rl_tag).performClick();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog tags = ShadowAlertDialog.getLatestAlertDialog();
        ListView children = tags.getListView();
        children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> !tags.isShowing());
    }

    /**
     * Ticks every checkbox whose text equals label. A label with no match leaves all boxes as they
     * were, and every child of the container is cast to CheckBox, so any other kind of view there
     * would throw ClassCastException.
     */
    private static void checkBox(InjuryReportActivity report, String label) {
        LinearLayout list = report.findViewById(R.id.injury_report_check_list_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            if (box.getText().toString().equals(label)) {
                box.setChecked(true);
            }
        }
    }

    /**
     * Signs both as the person completing the report and as the witness, taps send, runs the
     * pending uploads and waits for the screen to finish. On this screen send is the filter
     * button, not the right-hand one.
     */
    private static void signAndSend(InjuryReportActivity report) {
        SignedInApp.sign(report.findViewById(R.id.injury_report_staff_sign));
        SignedInApp.sign(report.findViewById(R.id.injury_report_witness_sign));
        report.findViewById(R.id.toolbar_btn_filter).performClick();
        SignedIn.runUploads();
        Host.waitUntil(report::isFinishing);
    }

    @Test
    public void staffWriteAndSendAReportForATaggedChild() throws Exception {
        StubServer server = StubServer.shared();
        InjuryReportActivity report = newReport();
        // The screen must not still be loading when the tag dialog is used.
        assertFalse(SignedIn.loading(report));
        tagEmma(report);
        // The parent drop-down must become visible once a child is tagged, and the tag counter
        // must then read 1.
        Host.waitUntil(() -> report.findViewById(R.id.injury_report_imv_parent_drop_down).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) report.findViewById(R.id.injury_report_tv_tag)).getText().toString());

        ((EditText) report.findViewById(R.id.injury_report_edt_incident_date)).setText("2026-12-15");
        ((EditText) report.findViewById(R.id.injury_report_edt_incident_loc)).setText("Garden");
        checkBox(report, "Graze");
        // Ticking Other must reveal a text field, and its text is stored together with the Other
        // label.
        checkBox(report, "Other");
        assertEquals(View.VISIBLE, report.findViewById(R.id.injury_report_edt_nature_other).getVisibility());
        ((EditText) report.findViewById(R.id.injury_report_edt_nature_other)).setText("Splinter");
        report.findViewById(R.id.injury_report_imv_parent_drop_down).performClick();
        // parentPopup is the report's parent chooser; item 0 is the parent whose name is expected
        // in parentNotified.
        report.parentPopup.performItemClick(0);
        signAndSend(report);

        assertEquals("Injury report sent", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.store.find("injuryReports", "location", "Garden");
        assertEquals("c1", sent.get("childId").getAsString());
        assertEquals("s1", sent.get("staffId").getAsString());
        assertEquals("Carol Brown", sent.get("parentNotified").getAsString());
        // Worked example: ticking Graze and Other with the text Splinter stores the list Graze,
        // then Other - Splinter.
        assertEquals("[\"Graze\",\"Other - Splinter\"]", sent.get("affected").toString());
        assertTrue(sent.get("personCompletingSignature").getAsString().startsWith("http://127.0.0.1:8089/media/files/image/"));
        // The witness signature address, with the media base stripped off, must match a path
        // recorded in mediaFiles, which shows that the file itself was uploaded.
        assertNotNull(server.store.find("mediaFiles", "path", sent.get("witnessSignature").getAsString().replace("http://127.0.0.1:8089/media/files/", "")));
    }

    @Test
    public void staffEditAReportOpenedFromTheList() throws Exception {
        StubServer server = StubServer.shared();
        // Stores Graze as the affected list of report ir1 before the screen loads it, so the edit
        // starts from a known checklist state.
        JsonObject graze = new JsonObject();
        graze.add("affected", new Gson().toJsonTree(List.of("Graze")));
        server.store.update("injuryReports", "id", "ir1", graze);
        Host.signedIn("anna", "anna123");
        InjuryReportActivity report = Robolectric.buildActivity(InjuryReportActivity.class,
                new Intent().putExtra("intent_injury_edit", "ir1")).setup().get();
        EditText location = report.findViewById(R.id.injury_report_edt_incident_loc);
        // Waiting for the stored location to appear confirms that the report has loaded into the
        // form.
        Host.waitUntil(() -> location.getText().toString().equals("Playground"));
        assertFalse(SignedIn.loading(report));
        checkBox(report, "Other");
        assertEquals(View.VISIBLE, report.findViewById(R.id.injury_report_edt_nature_other).getVisibility());
        ((EditText) report.findViewById(R.id.injury_report_edt_nature_other)).setText("Bruise");
        // The incident date must be loaded from the stored report unchanged.
        assertEquals("2026-12-14", ((EditText) report.findViewById(R.id.injury_report_edt_incident_date)).getText().toString());

        location.setText("Climbing frame");
        signAndSend(report);

        assertEquals("Incident report updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Climbing frame", server.store.find("injuryReports", "id", "ir1").get("location").getAsString());
        // An edit must return RESULT_OK, with the updated entity in the intent_injury_edit extra.
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        assertEquals("Climbing frame", ((InjuryEntity) shadowOf(report).getResultIntent().getSerializableExtra("intent_injury_edit")).getLocation());
    }

    @Test
    public void aReportNeedsAChildItsDateAndBothSignatures() throws Exception {
        StubServer server = StubServer.shared();
        InjuryReportActivity report = newReport();
        View send = report.findViewById(R.id.toolbar_btn_filter);
        send.performClick();
        // With no child tagged, send is refused with a toast before the date field gets any error.
        assertEquals("Please tag the child the report is for", ShadowToast.getTextOfLatestToast());

        tagEmma(report);
        send.performClick();
        EditText date = report.findViewById(R.id.injury_report_edt_incident_date);
        // With a child tagged but no date entered, the date field gets an error.
        assertNotNull(date.getError());

        date.setText("2026-12-15");
        // Only the staff signature is drawn, so the signature check must still refuse to send.
        SignedInApp.sign(report.findViewById(R.id.injury_report_staff_sign));
        send.performClick();
        assertEquals("Please sign as the person completing the report and as the witness", ShadowToast.getTextOfLatestToast());
        // The store must still hold exactly two reports, so none of the refused sends saved one.
        assertEquals(2, server.store.all("injuryReports").size());
        // None of the refused sends may have started a service.
        assertTrue(shadowOf(report.getApplication()).getNextStartedService() == null);
    }
}
