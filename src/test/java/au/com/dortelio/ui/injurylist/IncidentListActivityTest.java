/*
 * Robolectric test of the injury report list for a staff account: it filters the list by status,
 * opens a report for editing, deletes it and starts a new one. Every check on the rows goes
 * through the rows helper, which waits for an exact row count before laying the list out.
 */
package au.com.dortelio.ui.injurylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.injuryreport.InjuryReportActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IncidentListActivityTest {

    /**
     * Waits until the adapter holds exactly count rows, then lays the list out at 480 by 1600 so
     * that those rows exist as child views. A count of 0 also serves as the wait for a deletion to
     * show.
     */
    private static RecyclerView rows(IncidentListActivity list, int count) {
        RecyclerView rows = list.findViewById(R.id.incident_list_rv);
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    @Test
    public void staffListTheReportsByStatusThenEditDeleteAndAddOne() throws Exception {
        StubServer server = StubServer.shared();
        IncidentListActivity list = Host.openFromMenu(Host.signedIn("anna", "anna123"), "Injury reports", IncidentListActivity.class);

        RecyclerView rows = rows(list, 1);
        assertEquals("Emma Brown", ((TextView) rows.getChildAt(0).findViewById(R.id.item_injury_tv_child)).getText().toString());

        ((Spinner) list.findViewById(R.id.incident_list_status_spn)).setSelection(1);
        // Status position 1 must also show exactly one report, a different one from the default
        // status.
        rows = rows(list, 1);
        assertEquals("Grace Green", ((TextView) rows.getChildAt(0).findViewById(R.id.item_injury_tv_child)).getText().toString());

        // The tap goes to the row's swipelist_frontview, and it must start InjuryReportActivity
        // for editing with the row's report id.
        rows.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(InjuryReportActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("ir2", edit.getStringExtra("intent_injury_edit"));

        // Delete is tapped directly on the row's button, and the helper then waits for the list to
        // empty.
        rows.getChildAt(0).findViewById(R.id.item_injury_btn_delete).performClick();
        rows(list, 0);
        // The deleted report must also be gone from the server store, not just from the list.
        assertNull(server.store.find("injuryReports", "id", "ir2"));

        list.findViewById(R.id.toolbar_btn_right).performClick();
        // The toolbar's right button must lead to the report screen for a new report.
        Host.follow(list, InjuryReportActivity.class);
    }
}
