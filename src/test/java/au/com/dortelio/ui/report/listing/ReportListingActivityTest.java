/*
 * Checks the reports listing for staff and its refusal for parents, against the shared stub
 * server's reports for today. A staff sign-in opens the listing from the menu, which hosts a
 * ReportFragment in its container. The fragment's room spinner filters its four rows, and applying
 * a time to a row writes an attendance entry on that report.
 */
package au.com.dortelio.ui.report.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import report.ReportFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportListingActivityTest {

    @Test
    public void staffListTodaysReportsByRoomAndSubmitOne() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("anna", "anna123");
        ReportListingActivity listing = Host.openFromMenu(home, "Reports", ReportListingActivity.class);
        Host.waitUntil(() -> listing.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof ReportFragment);
        ReportFragment reports = (ReportFragment) listing.getSupportFragmentManager().findFragmentById(R.id.activity_container);
        // The adapter is checked for null before its count, because the list may have no adapter
        // yet when the fragment first appears.
        Host.waitUntil(() -> reports.recyclerView.getAdapter() != null && reports.recyclerView.getAdapter().getItemCount() == 4);

        // Spinner index 2 narrows the list to that room's two children; index 0 brings all four
        // back.
        reports.roomSpinner.setSelection(2);
        Host.waitUntil(() -> Host.rows(reports.recyclerView).equals(Arrays.asList("Finn Brown", "Harry Green")));
        reports.roomSpinner.setSelection(0);
        Host.waitUntil(() -> Host.rows(reports.recyclerView).size() == 4);

        // The time typed before the tap is what both the row and the stored entry show. The new
        // entry is the report's second attendance, dated today and applied by the signed-in staff
        // member.
        reports.timeInput.setText("10:30 AM");
        reports.recyclerView.getChildAt(0).performClick();
        Host.waitUntil(() -> Host.rows(reports.recyclerView).get(0).equals("Emma Brown | Applied at 10:30 AM"));
        JsonArray entries = server.store.find("reports", "id", "rp1").getAsJsonArray("attendances");
        assertEquals(LocalDate.now().toString(), entries.get(1).getAsJsonObject().get("attendanceDate").getAsString());
        assertEquals("Anna Smith", entries.get(1).getAsJsonObject().get("appliedBy").getAsString());
    }

    @Test
    public void parentsAreSentHome() throws Exception {
        StubServer.shared();
        Host.signedIn("carol", "carol123");
        // The activity is built directly rather than from the menu, so the screen itself must
        // reject the parent account: it finishes at once and starts the home screen.
        ReportListingActivity listing = Robolectric.buildActivity(ReportListingActivity.class).setup().get();
        assertTrue(listing.isFinishing());
        Host.follow(listing, MainActivity.class);
    }
}
