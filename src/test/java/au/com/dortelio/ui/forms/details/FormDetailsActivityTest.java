/*
 * Robolectric test of a parent sending the hand-over form opened from the home popup. It fills in
 * the child and breakfast fields, then taps send three times to check each outcome in order: first
 * a refusal for missing required notes, then a refusal for a missing signature, and finally a
 * successful send once a signature is drawn. The saved handover is then read back from the shared
 * server store.
 */
package au.com.dortelio.ui.forms.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.view.SignatureView;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FormDetailsActivityTest {

    /**
     * Draws a stroke on the signature pad. The view is measured and laid out at exactly 400 by 160
     * so the touch points fall inside it. Then down, move and up events go from (20,20) through
     * (200,80) to (300,100), with event times 10 ms apart.
     */
    private static void sign(SignatureView signature) {
        View pad = signature.getSignaturePad();
        signature.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        signature.layout(0, 0, 400, 160);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    @Test
    public void aParentSendsTheHandOverFormFromThePopup() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        Host.tapPopupItem(home, R.drawable.ic_popup_handover);
        FormDetailsActivity form = Host.follow(home, FormDetailsActivity.class);
        Spinner child = form.findViewById(R.id.form_details_spn_child);
        Host.waitUntil(() -> child.getAdapter() != null);
        // Position 1 is the child whose name must appear in the saved form below.
        child.setSelection(1);
        ((EditText) form.findViewById(R.id.form_details_edt_breakfast)).setText("Toast");

        form.findViewById(R.id.toolbar_btn_right).performClick();
        // The notes field is still empty, so the required-field check must fire before the
        // signature check.
        assertEquals("Please fill all required fields", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.form_details_edt_notes)).setText("Slept badly, may be tired");
        form.findViewById(R.id.toolbar_btn_right).performClick();
        assertEquals("Signature required", ShadowToast.getTextOfLatestToast());
        // After two refused sends, nothing must have reached the handovers collection.
        assertEquals(0, server.store.all("handovers").size());

        sign(form.findViewById(R.id.form_details_signature));
        form.findViewById(R.id.toolbar_btn_right).performClick();
        Host.waitUntil(form::isFinishing);
        JsonObject handover = server.store.all("handovers").get(0).getAsJsonObject();
        assertEquals("p1", handover.get("ParentId").getAsString());
        // The form is stored as an array of single-key objects in field order: child, breakfast,
        // notes.
        assertEquals("[{\"child\":\"Finn Brown\"},{\"breakfast\":\"Toast\"},{\"notes\":\"Slept badly, may be tired\"}]",
                handover.get("Form").toString());
        // The signature field holds a server media path, not image data.
        assertTrue(handover.get("Signature").getAsString().startsWith("media/files/image/jennys/signatures/"));
        assertEquals("Hand-over form sent", ShadowToast.getTextOfLatestToast());
    }
}
