/*
 * Tests a child's attendance days screen, opened for child c3, Grace Green, with the same extras
 * the child detail menu passes. row waits until the list holds the requested position, lays out
 * the window and returns that row's view, so each call sees the current data. One test first has a
 * save refused without a signature, then signs the missing signature on an earlier day. The other
 * adds a booking two days ahead, toggles the calendar, switches the filter, and marks the day not
 * attending through a signed dialog.
 */
package au.com.dortelio.ui.childupcomingdays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpcomingDaysActivityTest {

    /** The child's attendance days, opened as the child detail's more menu opens them. */
    private static UpcomingDaysActivity open(String childId, String childName) {
        // The explicit package and class name give the intent a component, as an intent started
        // from another screen would have.
        Intent intent = new Intent().setClassName("au.com.dortelio.jennyskindergarten", UpcomingDaysActivity.class.getName())
                .putExtra("intent_injury_child", childId)
                .putExtra("intent_injury_child_name", childName);
        return Robolectric.buildActivity(UpcomingDaysActivity.class, intent).setup().get();
    }

    private static View row(UpcomingDaysActivity screen, int position) {
        RecyclerView days = screen.findViewById(R.id.upcoming_days_recycler_view);
        // Waits for more items than the position, for example at least one for position 0, so
        // findViewHolderForAdapterPosition has data to bind.
        Host.waitUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > position);
        // The whole decor view is laid out so the recycler binds its visible rows. Without layout,
        // no view holder exists for the position.
        SignedInApp.layout(screen.getWindow().getDecorView());
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aMissingSignatureOfAnEarlierDayIsSigned() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("anna", "anna123");
        UpcomingDaysActivity screen = open("c3", "Grace Green");
        View day = row(screen, 0);

        day.findViewById(R.id.item_upcoming_days_cb_agreement).performClick();
        day.findViewById(R.id.item_upcoming_days_btn_save).performClick();
        // Ticking the agreement alone is not enough: the save is refused with a toast until the
        // signature view holds a signature.
        assertEquals("Must sign signature", ShadowToast.getTextOfLatestToast());

        SignedInApp.sign(day.findViewById(R.id.item_upcoming_days_sv));
        day.findViewById(R.id.item_upcoming_days_btn_save).performClick();
        SignedInApp.runUpload();
        Host.waitUntil(() -> "Your signature recorded".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray entries = server.store.find("attendances", "id", "at2").getAsJsonArray("attendances");
        // In record at2, the first entry gets a signatureOut path that starts with "jennys/",
        // where the uploaded signature is stored.
        assertTrue(entries.get(0).getAsJsonObject().get("signatureOut").getAsString().startsWith("jennys/"));
        // row is called again on each check because the list rebinds after saving. The sign block
        // is expected to disappear once the signature is recorded.
        Host.waitUntil(() -> row(screen, 0).findViewById(R.id.item_upcoming_days_ll_sign).getVisibility() == View.GONE);
    }

    @Test
    public void anUpcomingDayIsMarkedNotAttending() throws Exception {
        StubServer server = StubServer.shared();
        JsonObject booked = new JsonObject();
        booked.addProperty("centreId", "1");
        booked.addProperty("childId", "c3");
        booked.addProperty("child", "Grace Green");
        booked.addProperty("attendanceDate", LocalDate.now().plusDays(2).toString());
        booked.addProperty("isAttending", true);
        booked.add("attendances", new JsonArray());
        // The store assigns the id on add. It is kept so that this exact record can be checked at
        // the end.
        String id = server.store.add("attendances", booked).get("id").getAsString();
        Host.signedIn("anna", "anna123");
        UpcomingDaysActivity screen = open("c3", "Grace Green");
        row(screen, 0);
        View calendar = screen.findViewById(R.id.upcoming_days_calendar_view);
        // The calendar's starting visibility is recorded rather than assumed, and the second
        // toggle is checked against it.
        int hidden = calendar.getVisibility();
        screen.findViewById(R.id.toolbar_btn_right).performClick();
        assertEquals(View.VISIBLE, calendar.getVisibility());
        screen.findViewById(R.id.toolbar_btn_right).performClick();
        assertEquals(hidden, calendar.getVisibility());
        ((Spinner) screen.findViewById(R.id.upcoming_days_spn_filter)).setSelection(0);

        String date = booked.get("attendanceDate").getAsString();
        // After the filter is set to position 0, the new booking must appear as the first row,
        // matched by its ISO date text.
        Host.waitUntil(() -> date.equals(((TextView) row(screen, 0).findViewById(R.id.item_upcoming_days_tv_date)).getText().toString()));
        row(screen, 0).findViewById(R.id.item_notification_btn_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The non-attendance dialog needs a signature before its OK button is pressed.
        SignedInApp.sign(shadowOf(dialog).getView().findViewById(R.id.dialog_non_attendance_signature_view));
        shadowOf(dialog).getView().findViewById(R.id.dialog_non_attendance_btn_ok).performClick();
        SignedInApp.runUpload();
        Host.waitUntil(() -> !dialog.isShowing());
        // The booking's isAttending flag must be false once the upload has run and the dialog has
        // closed.
        assertFalse(server.store.find("attendances", "id", id).get("isAttending").getAsBoolean());
    }
}
