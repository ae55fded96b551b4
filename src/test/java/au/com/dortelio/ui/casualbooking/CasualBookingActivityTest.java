/*
 * Tests casual day bookings for a parent. The parent opens the week view from the home popup,
 * reads a day's availability chart, books a day, cancels a booking and joins the waitlist for a
 * full day. Further tests cover refusals for a day the child already attends, a day with no
 * vacancy and too few loyalty points. The helpers move the view on one week so all seven days lie
 * ahead, and match days by yyyy-MM-dd strings from nextMonday. Each refusal is set up by writing
 * records straight into the stub store before the screen loads.
 */
package au.com.dortelio.ui.casualbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.casualdetail.CasualDetailActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.view.DayAvailabilityView;
import g.a.a.a.availability.chart.BarChartModel;
import g.a.a.a.availability.chart.BarChartView;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CasualBookingActivityTest {

    /**
     * Signs in through the launcher and AuthActivity, then returns the MainActivity that auth
     * starts after finishing.
     */
    private static MainActivity signIn(String user, String password) {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, user, password);
        Host.waitUntil(auth::isFinishing);
        return Host.follow(auth, MainActivity.class);
    }

    /** Opens casual bookings from the home screen's popup and shows next week, all of it to come. */
    private static CasualBookingActivity openNextWeek(MainActivity home) {
        // The centre button shows the popup; the loop then clicks the child whose icon tag equals
        // the booking drawable's id.
        home.findViewById(R.id.main_bottom_btn_center).performClick();
        ViewGroup popup = home.findViewById(R.id.main_rl_popup);
        // The loop starts at index 1, so child 0 of the popup is never checked.
        for (int i = 1; i < popup.getChildCount(); i++) {
            View icon = popup.getChildAt(i).findViewById(R.id.main_popup_imv);
            if (icon.getTag().equals(R.drawable.ic_popup_booking)) {
                icon.performClick();
            }
        }
        CasualBookingActivity booking = Host.follow(home, CasualBookingActivity.class);
        // Waits for the seven day views, then settles so their data is bound before the week is
        // moved.
        Host.waitUntil(() -> days(booking).getChildCount() == 7);
        Host.settle();
        // The right arrow moves on one week; the wait holds until day 0 shows next Monday's date,
        // and the view then settles again.
        booking.findViewById(R.id.casual_booking_imv_right).performClick();
        Host.waitUntil(() -> date(booking, 0).equals(nextMonday(0)));
        Host.settle();
        return booking;
    }

    private static LinearLayout days(CasualBookingActivity booking) {
        return booking.findViewById(R.id.casual_booking_ll_days);
    }

    private static DayAvailabilityView day(CasualBookingActivity booking, int index) {
        return (DayAvailabilityView) days(booking).getChildAt(index);
    }

    private static String date(CasualBookingActivity booking, int index) {
        // Returns an empty string until all seven views exist, so a polling wait can call it
        // before loading ends without an index error.
        return days(booking).getChildCount() == 7 ? day(booking, index).getDayAvailability().getAttendanceDate() : "";
    }

    /**
     * Sets the day to Monday of the current week and adds 7 + plusDays days: plusDays 1 gives next
     * week's Tuesday, and 7 gives the Monday after that.
     */
    private static String nextMonday(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.DATE, 7 + plusDays);
        // Locale.US keeps the digits ASCII, so the string compares equal to stored attendanceDate
        // values.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Clicking a day selects it and opens its availability dialog, which is dismissed before
     * submitting; the wait then holds until the toast shows the given message.
     */
    private static void bookAndExpect(CasualBookingActivity booking, int index, int message) {
        day(booking, index).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        booking.findViewById(R.id.casual_booking_btn_submit).performClick();
        Host.waitUntil(() -> booking.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds a casualBookings record for centre 1, in the shape the refusal test writes to the
     * store.
     */
    private static JsonObject booking(String parentId, String childId, String roomId, String date) {
        JsonObject record = new JsonObject();
        record.addProperty("centreId", "1");
        record.addProperty("parentId", parentId);
        record.addProperty("childId", childId);
        record.addProperty("roomId", roomId);
        record.addProperty("attendanceDate", date);
        return record;
    }

    @Test
    public void parentBooksAFreeDayAfterSeeingItsChartAndGetsToTheBookings() throws Exception {
        StubServer server = StubServer.shared();
        CasualBookingActivity booking = openNextWeek(signIn("carol", "carol123"));
        assertEquals("Emma Brown", ((TextView) ((Spinner) booking.findViewById(R.id.report_list_spn_room)).getSelectedView()).getText().toString());
        // The points box stays hidden while the centre's loyalty setting is off; the last test
        // turns it on and the box shows.
        assertEquals(View.GONE, booking.findViewById(R.id.casual_booking_cb_point).getVisibility());
        assertTrue(day(booking, 0).isEnabled());
        // Day 0 is next Monday and can be booked, while day 5 is disabled.
        assertFalse(day(booking, 5).isEnabled());

        day(booking, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<Integer> values = new ArrayList<>();
        for (BarChartModel bar : ((BarChartView) dialog.findViewById(R.id.day_availability_dialog_chart)).getBars()) {
            values.add(bar.barValue);
        }
        // The chart holds one bar per day of the week: 2 for each of the five weekdays and 0 for
        // the last two days.
        assertEquals(List.of(2, 2, 2, 2, 2, 0, 0), values);
        dialog.findViewById(R.id.day_availability_dialog_btn_ok).performClick();
        assertFalse(dialog.isShowing());

        // Submitting books the day selected by the earlier click, next Monday.
        booking.findViewById(R.id.casual_booking_btn_submit).performClick();
        Host.waitUntil(() -> booking.getString(R.string.casual_booked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.where("casualBookings", "attendanceDate", nextMonday(0)).size());
        // After booking, the screen opens CasualDetailActivity, which lists the new booking beside
        // the one already in the store.
        CasualDetailActivity detail = Host.follow(booking, CasualDetailActivity.class);
        Host.waitUntil(() -> Host.visibleTexts(detail).contains(nextMonday(0)));
        assertTrue(Host.visibleTexts(detail).contains("2099-01-05"));
    }

    @Test
    public void parentCancelsABooking() throws Exception {
        StubServer server = StubServer.shared();
        signIn("carol", "carol123");
        // Built directly after sign-in; it lists the single booking that the store already holds.
        CasualDetailActivity detail = Robolectric.buildActivity(CasualDetailActivity.class).setup().get();
        Host.waitUntil(() -> Host.visibleTexts(detail).contains("2099-01-05"));
        assertTrue(Host.visibleTexts(detail).contains("Koalas"));

        detail.findViewById(R.id.item_casual_btn_cancel).performClick();
        // The success toast is formatted with the cancelled booking's date.
        Host.waitUntil(() -> detail.getString(R.string.cancel_casual_success, "2099-01-05").equals(ShadowToast.getTextOfLatestToast()));
        Host.waitUntil(() -> !Host.visibleTexts(detail).contains("2099-01-05"));
        assertEquals(0, server.store.all("casualBookings").size());
    }

    @Test
    public void parentAsksToBeAlertedWhenAFullDayFrees() throws Exception {
        StubServer server = StubServer.shared();
        CasualBookingActivity booking = openNextWeek(signIn("carol", "carol123"));
        ((Spinner) booking.findViewById(R.id.report_list_spn_filter)).setSelection(1);
        Host.waitUntil(() -> !day(booking, 1).isEnabled() && day(booking, 0).getDayAvailability().getRoomName().equals("Koalas"));

        // The notification button on a full day asks for confirmation before adding a waitlist
        // entry.
        day(booking, 1).findViewById(R.id.day_availability_btn_notification).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> booking.getString(R.string.casual_waitlist_added).equals(ShadowToast.getTextOfLatestToast()));
        // The waitlist entry is for next week's Tuesday, the child's id and room r2, the Koalas
        // room.
        JsonObject wait = server.store.find("casualWaitlist", "attendanceDate", nextMonday(1));
        assertEquals("c1", wait.get("childId").getAsString());
        assertEquals("r2", wait.get("roomId").getAsString());

        // Moving on a week keeps the filter, so day 0 there still shows Koalas.
        booking.findViewById(R.id.casual_booking_imv_right).performClick();
        Host.waitUntil(() -> date(booking, 0).equals(nextMonday(7)));
        Host.settle();
        assertEquals("Koalas", day(booking, 0).getDayAvailability().getRoomName());
    }

    @Test
    public void refusesADayTheChildHasAFullDayAndPointsTheParentLacks() throws Exception {
        StubServer server = StubServer.shared();
        JsonObject centre = server.store.find("centres", "id", "1");
        // The centre's config is changed in place, then written back as an update carrying only
        // the config field.
        centre.getAsJsonObject("config").addProperty("PREF_CONFIG_LOYALTY_PROGRAM", true);
        JsonObject config = new JsonObject();
        config.add("config", centre.get("config"));
        server.store.update("centres", "id", "1", config);
        // Child c1 already holds next Monday in room r1, so booking day 0 is refused as already
        // attending.
        server.store.add("casualBookings", booking("p1", "c1", "r1", nextMonday(0)));
        CasualBookingActivity booking = openNextWeek(signIn("carol", "carol123"));

        bookAndExpect(booking, 0, R.string.already_attending);
        server.store.add("casualBookings", booking("p2", "c3", "r1", nextMonday(1)));
        // Two other children booked on Tuesday in room r1 leave no vacancy there.
        server.store.add("casualBookings", booking("p2", "c4", "r1", nextMonday(1)));
        bookAndExpect(booking, 1, R.string.no_vacancy);
        CheckBox points = booking.findViewById(R.id.casual_booking_cb_point);
        assertEquals(View.VISIBLE, points.getVisibility());
        points.setChecked(true);
        // With points chosen, Wednesday is refused for lack of points.
        bookAndExpect(booking, 2, R.string.casual_booking_insufficient_points);
        // Four records are the one already in the store plus the three written by the test, so
        // none of the three refused attempts added a booking.
        assertEquals(4, server.store.all("casualBookings").size());
    }
}
