/*
 * Robolectric tests of the injury detail screen. The first follows a parent from the home menu
 * into the child's screen, accepts the dialog that leads to the report, and checks that the report
 * is marked viewed. It then signs the report and checks the signed record in the shared server
 * store. The second builds the screen directly around a hand-made InjuryEntity under different
 * accounts, to check who gets the edit button and that sending without a signature is refused.
 */
package au.com.dortelio.ui.injurydetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.entity.InjuryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.childdetail.ChildDetailActivity;
import au.com.dortelio.ui.injuryreport.InjuryReportActivity;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InjuryDetailActivityTest {

    /**
     * Builds the detail screen around a minimal report with staff id s1. Only ir2 gets a non-empty
     * parent signature, so ir2 acts as an already signed report and any other id as an unsigned
     * one.
     */
    private static InjuryDetailActivity open(String id, String childName) {
        InjuryEntity injury = new InjuryEntity();
        injury.setId(id);
        injury.setChild(childName);
        injury.setStaffId("s1");
        injury.setParentSignature(id.equals("ir2") ? "signed" : "");
        return Robolectric.buildActivity(InjuryDetailActivity.class,
                new Intent().putExtra("intent_injury_detail", injury)).setup().get();
    }

    @Test
    public void aParentViewsAnUnsignedReportFromTheChildAndSignsIt() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        // The latest dialog before the child's screen opens is kept, so the wait below can tell a
        // newly shown dialog from an old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ChildDetailActivity child = Host.openFromMenu(home, "Emma Brown", ChildDetailActivity.class);
        // The child's screen asks for the child half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for a new dialog that is not a ProgressDialog, so the tap reaches the prompt and
        // not a loading dialog.
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> shadowOf(child).peekNextStartedActivity() != null);
        InjuryDetailActivity detail = Host.follow(child, InjuryDetailActivity.class);

        String details = ((TextView) detail.findViewById(R.id.injury_detail_tv_details)).getText().toString();
        assertTrue(details, details.contains("Location: Playground"));
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_btn_filter).getVisibility());
        // Opening the report must mark it as viewed in the store; polling allows the update to
        // arrive after the screen shows.
        Host.waitUntil(() -> "yes".equals(server.store.find("injuryReports", "id", "ir1").get("viewed").getAsString()));

        SignedInApp.sign(detail.findViewById(R.id.injury_detail_parent_sign));
        detail.findViewById(R.id.toolbar_btn_right).performClick();
        // Runs the pending uploads, so the signature can reach the store before the signed label
        // and the stored record are checked.
        SignedIn.runUploads();
        Host.waitUntil(() -> detail.findViewById(R.id.injury_detail_tv_signed).getVisibility() == View.VISIBLE);
        assertEquals("Report signed", ShadowToast.getTextOfLatestToast());
        JsonObject signed = server.store.find("injuryReports", "id", "ir1");
        // The stored signature must be a media image address on the local server, and the parent's
        // full name must be recorded beside it.
        assertTrue(signed.get("parentSignature").getAsString().startsWith("http://127.0.0.1:8089/media/files/image/"));
        assertEquals("Carol Brown", signed.get("parentName").getAsString());
    }

    @Test
    public void onlyAnUnsignedReportIsSignedOrEditedAndOnlyByItsAuthorOrAnAdmin() throws Exception {
        StubServer.shared();
        Host.signedIn("carol", "carol123");
        InjuryDetailActivity detail = open("ir1", "Emma Brown");
        // No signature has been drawn, so sending must be refused with a prompt to sign.
        detail.findViewById(R.id.toolbar_btn_right).performClick();
        assertEquals("Please sign the report", ShadowToast.getTextOfLatestToast());

        // Accounts are switched between builds, and each call to open builds a fresh screen under
        // whichever account is signed in at that point.
        Host.signedIn("ben", "ben123");
        // This account must not get the edit button on the unsigned report.
        assertEquals(View.GONE, open("ir1", "Emma Brown").findViewById(R.id.toolbar_btn_filter).getVisibility());

        Host.signedIn("anna", "anna123");
        // This account gets no edit button on the signed report ir2, but does get one on the
        // unsigned ir1 just below.
        assertEquals(View.GONE, open("ir2", "Grace Green").findViewById(R.id.toolbar_btn_filter).getVisibility());
        detail = open("ir1", "Emma Brown");
        View edit = detail.findViewById(R.id.toolbar_btn_filter);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editing = shadowOf(detail).getNextStartedActivity();
        assertEquals(InjuryReportActivity.class.getName(), editing.getComponent().getClassName());
        // The edit screen receives the report's id as a string, not the whole entity.
        assertEquals("ir1", editing.getStringExtra("intent_injury_edit"));
    }
}
