/*
 * Opens a child's medication records and checks what staff and parents may do with them, against a
 * stub server. Staff see the record and can mark it given, which hides the give button and shows
 * who gave it. A parent sees an empty message for a child without records and is asked for a
 * signature before giving.
 */
package au.com.dortelio.ui.medicationdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MedicationDetailActivityTest {

    /** Opens the child's records as the child detail's "more" menu does, and lays out the pages. */
    private static MedicationDetailActivity open(String childId, String childName) {
        // The child id and name go in "intent_injury_child" and "intent_injury_child_name"; the
        // name is also used in the empty message.
        MedicationDetailActivity activity = Robolectric.buildActivity(MedicationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicationDetailActivity.class)
                        .putExtra("intent_injury_child", childId).putExtra("intent_injury_child_name", childName)).setup().get();
        ViewPager pager = activity.findViewById(R.id.medication_detail_viewpager);
        TextView empty = activity.findViewById(R.id.medication_detail_tv_empty);
        // A child either has records, which attach a pager adapter, or has none, which shows the
        // empty text, so the wait accepts either.
        Host.waitUntil(() -> pager.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        // The pager creates its page views only after an explicit measure and layout; Host.settle
        // then lets the pages bind before texts are read.
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 800);
        Host.settle();
        return activity;
    }

    @Test
    public void staffGiveTheMedicationShownAndTheScreenMarksItCompleted() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("anna", "anna123");
        MedicationDetailActivity medication = open("c1", "Emma Brown");
        assertTrue(Host.visibleTexts(medication).contains("Ventolin"));
        // Before giving, staff see the give button and not the portfolio label.
        assertEquals(View.VISIBLE, medication.findViewById(R.id.toolbar_btn_right).getVisibility());
        assertEquals(View.GONE, medication.findViewById(R.id.toolbar_tv_portfolio).getVisibility());

        medication.findViewById(R.id.toolbar_btn_right).performClick();
        // Once the record is given, the two views swap: the portfolio label shows and the button
        // hides.
        Host.waitUntil(() -> medication.findViewById(R.id.toolbar_tv_portfolio).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, medication.findViewById(R.id.toolbar_btn_right).getVisibility());
        assertTrue(Host.visibleTexts(medication).contains("Given by Anna Smith"));
        JsonObject record = server.store.find("medications", "id", "m2");
        // Record m2 is the one shown for c1; it is marked completed and administeredBy takes the
        // staff member's full name.
        assertTrue(record.get("isCompleted").getAsBoolean());
        assertEquals("Anna Smith", record.get("administeredBy").getAsString());
    }

    @Test
    public void saysWhenThereAreNoRecordsAndAParentMustSignFirst() throws Exception {
        StubServer.shared();
        Host.signedIn("carol", "carol123");
        MedicationDetailActivity none = open("c2", "Finn Brown");
        // c2 has no records, so the empty text names the child passed in the intent.
        assertEquals("No medication report for Finn Brown",
                ((TextView) none.findViewById(R.id.medication_detail_tv_empty)).getText().toString());

        MedicationDetailActivity medication = open("c1", "Emma Brown");
        medication.findViewById(R.id.toolbar_btn_right).performClick();
        // A parent tapping the same button gets "Signature required" instead of giving the
        // medication.
        assertEquals("Signature required", ShadowToast.getTextOfLatestToast());
    }
}
