/*
 * Records a bottle volume for one child on the report page opened with the "Bottle" page extra. It
 * then opens the bottle detail list from the toolbar, checks the row text, and deletes the entry
 * after confirming the dialog, expecting the stored daily record to go as well.
 */
package au.com.dortelio.ui.bottlesdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.report.reports.ReportActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BottleDetailActivityTest {

    @Test
    public void theBottleRecordedIsListedAndCanBeDeleted() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("anna", "anna123");
        // The report page is built straight from an intent carrying intent_report_page = "Bottle"
        // rather than reached through a menu.
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ReportActivity.class).putExtra("intent_report_page", "Bottle")).setup().get();
        Host.waitUntil(() -> page.findViewById(R.id.report_page_rv) != null
                && ((RecyclerView) page.findViewById(R.id.report_page_rv)).getAdapter() != null);
        RecyclerView children = page.findViewById(R.id.report_page_rv);
        ((EditText) page.findViewById(R.id.report_page_edt_value)).setText("120 ml");
        Host.rows(children);
        // Tapping row 1 records the typed value for that child as a dailyRecords entry of kind
        // "bottles".
        children.getChildAt(1).performClick();
        Host.waitUntil(() -> server.store.find("dailyRecords", "kind", "bottles") != null);

        page.findViewById(R.id.toolbar_btn_right).performClick();
        BottleDetailActivity detail = Host.follow(page, BottleDetailActivity.class);
        RecyclerView bottles = detail.findViewById(R.id.report_details_recycler_view);
        Host.waitUntil(() -> bottles.getAdapter() != null && bottles.getAdapter().getItemCount() == 1);
        // Only the start of the row is fixed: the delete label, the child's name and the value,
        // then whatever follows the separator is not checked.
        assertTrue(Host.rows(bottles).get(0).startsWith("Delete | Finn Brown | 120 ml · "));

        bottles.getChildAt(0).findViewById(R.id.item_bottle_btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> bottles.getAdapter().getItemCount() == 0);
        // The deleted entry was the only daily record, so the store ends empty.
        assertEquals(0, server.store.all("dailyRecords").size());
    }
}
