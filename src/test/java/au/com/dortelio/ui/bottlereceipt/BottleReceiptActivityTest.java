/*
 * Covers the bottle-receipt form. The first test picks a child from a list dialog, fills the milk
 * type, fridge time, bottle-count spinner and the two check boxes, and submits. It then checks the
 * stored record, the success toast and that the form is reset for the next entry. The second test
 * shows the order of validation: a missing child is reported by toast before the milk type is
 * checked by a field error, and nothing is stored.
 */
package au.com.dortelio.ui.bottlereceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BottleReceiptActivityTest {

    @Test
    public void aReceiptForTheChildPickedIsRecordedAndTheFormCleared() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("ben", "ben123");
        BottleReceiptActivity form = Host.openFromMenu(home, "Bottle receipt", BottleReceiptActivity.class);

        form.findViewById(R.id.bottle_receipt_imv_select_child).performClick();
        // The child picker is built after the children load, so the test waits until both the
        // dialog and its list view exist before clicking.
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
        // List item 2 is the child whose id the stored receipt must carry as ChildId c3.
        shadowOf(children).clickOnItem(2);
        assertEquals("Grace Green", ((EditText) form.findViewById(R.id.bottle_receipt_edt_child_name)).getText().toString());
        ((EditText) form.findViewById(R.id.bottle_receipt_edt_milk_type)).setText("Formula");
        ((EditText) form.findViewById(R.id.bottle_receipt_edt_fridge_time)).setText("2026-03-05 08:10");
        ((Spinner) form.findViewById(R.id.bottle_receipt_sp_delivered)).setSelection(2);
        // A box is checked only if its label equals the label_checked string; the stored Checked
        // true and VisualCheck false show that only the first box carries that label.
        for (int id : new int[] {R.id.bottle_receipt_cb_checked, R.id.bottle_receipt_cb_visual_check}) {
            CheckBox box = form.findViewById(id);
            box.setChecked(box.getText().toString().equals(form.getString(R.string.label_checked)));
        }
        form.findViewById(R.id.toolbar_btn_right).performClick();

        Host.waitUntil(() -> server.store.all("bottleReceipts").size() == 1);
        JsonObject receipt = server.store.all("bottleReceipts").get(0).getAsJsonObject();
        assertEquals("c3", receipt.get("ChildId").getAsString());
        // The spinner was set to position 2 and the record holds 3 bottles, so the stored count is
        // the position plus one.
        assertEquals(3, receipt.get("Bottles").getAsInt());
        assertEquals("Formula", receipt.get("MilkType").getAsString());
        assertTrue(receipt.get("Checked").getAsBoolean());
        assertFalse(receipt.get("VisualCheck").getAsBoolean());
        // The toast marks the end of the save; only after it are the cleared milk type and the
        // spinner back at position 0 checked.
        Host.waitUntil(() -> "Bottle receipt recorded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) form.findViewById(R.id.bottle_receipt_edt_milk_type)).getText().toString());
        assertEquals(0, ((Spinner) form.findViewById(R.id.bottle_receipt_sp_delivered)).getSelectedItemPosition());
    }

    @Test
    public void refusesAFormWithoutAChildOrAMilkType() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("ben", "ben123");
        BottleReceiptActivity form = Host.openFromMenu(home, "Bottle receipt", BottleReceiptActivity.class);
        // With no child tagged, the refusal is a toast and not a field error.
        form.findViewById(R.id.toolbar_btn_right).performClick();
        assertEquals("Please tag a child", ShadowToast.getTextOfLatestToast());

        // Clicking the child name field opens the same picker as the image button in the first
        // test.
        form.findViewById(R.id.bottle_receipt_edt_child_name).performClick();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.toolbar_btn_right).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.bottle_receipt_edt_milk_type)).getError());
        Host.settle();
        // Settling first means that a write still in flight would have been counted.
        assertEquals(0, server.store.all("bottleReceipts").size());
    }
}
