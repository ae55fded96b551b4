/*
 * Robolectric tests of the daily information screens. In the first, a staff account records a note
 * through the report page, the test checks that the note reached the server store, then opens the
 * detail screen and exercises its room filter. The second checks that a parent account is turned
 * away. Both tests call StubServer.shared() and sign in through Host before building any activity,
 * so the signed-in user decides what each screen shows.
 */
package au.com.dortelio.ui.dailyinfodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.report.reports.ReportActivity;
import au.com.dortelio.ui.SignedIn;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DailyInfoDetailActivityTest {

    @Test
    public void theDailyInformationRecordedIsListedByRoom() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("anna", "anna123");
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReportActivity.class).putExtra("intent_report_page", "Daily information")).setup().get();
        // Waits until the list view exists and has an adapter, since tapping rows before that
        // would find nothing to tap.
        Host.waitUntil(() -> page.findViewById(R.id.report_page_rv) != null
                && ((RecyclerView) page.findViewById(R.id.report_page_rv)).getAdapter() != null);
        RecyclerView children = page.findViewById(R.id.report_page_rv);
        ((EditText) page.findViewById(R.id.report_page_edt_value)).setText("Ate all her lunch");
        Host.rows(children);
        // The note is already typed when the first row is tapped, and the stored record's position
        // field must equal that exact text.
        children.getChildAt(0).performClick();
        // The record is looked up by its kind field; polling lets the save finish before the
        // assertion reads it.
        Host.waitUntil(() -> server.store.find("dailyRecords", "kind", "dailyinfo") != null);
        assertEquals("Ate all her lunch", server.store.find("dailyRecords", "kind", "dailyinfo").get("position").getAsString());

        page.findViewById(R.id.toolbar_btn_right).performClick();
        DailyInfoDetailActivity detail = Host.follow(page, DailyInfoDetailActivity.class);
        RecyclerView reports = detail.findViewById(R.id.daily_info_rv_details);
        Host.waitUntil(() -> reports.getAdapter() != null && reports.getAdapter().getItemCount() == 1);
        // One row is expected, formatted as child name, then note, then a trailing part that the
        // prefix check ignores.
        assertTrue(Host.rows(reports).get(0).startsWith("Emma Brown | Ate all her lunch | "));
        assertFalse(SignedIn.loading(detail));

        ((Spinner) detail.findViewById(R.id.daily_info_spn_room)).setSelection(2);
        // Spinner position 2 was just chosen and the list must empty; position 1 must then bring
        // the single row back, so the filter is checked in both directions.
        Host.waitUntil(() -> reports.getAdapter().getItemCount() == 0);
        ((Spinner) detail.findViewById(R.id.daily_info_spn_room)).setSelection(1);
        Host.waitUntil(() -> Host.rows(reports).size() == 1);
    }

    @Test
    public void parentsMayNotOpenIt() throws Exception {
        StubServer.shared();
        Host.signedIn("dan", "dan123");
        DailyInfoDetailActivity detail = Robolectric.buildActivity(DailyInfoDetailActivity.class).setup().get();
        // For a parent account the screen is expected to finish during setup.
        assertTrue(detail.isFinishing());
    }
}
