/*
 * Tests the staff meetings screen in three parts: adding a meeting through AddWelreVanActivity
 * with a staff member tagged in TagPeopleActivity, answering a meeting with apologies in
 * WelreVanDetailsActivity, and refusing a missing agenda or an answer with no choice. Robolectric
 * does not pass activity results back by itself, so the test hands each result to the calling
 * activity. The stub server's meetings store starts with one meeting, mt1, which has one attendee.
 */
package au.com.dortelio.ui.staffmeetings.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.staffmeetings.add.AddWelreVanActivity;
import au.com.dortelio.ui.staffmeetings.details.WelreVanDetailsActivity;
import au.com.dortelio.ui.tagpeople.TagPeopleActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StaffMeetingsActivityTest {

    @Test
    public void staffAddAMeetingThenSendApologiesForOne() throws Exception {
        StubServer server = StubServer.shared();
        StaffMeetingsActivity meetings = SignedIn.open("anna", "anna123", R.string.menu_staff_meetings, StaffMeetingsActivity.class);
        RecyclerView list = meetings.findViewById(R.id.staff_meetings_rv);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        meetings.findViewById(R.id.toolbar_btn_right).performClick();
        AddWelreVanActivity add = Host.follow(meetings, AddWelreVanActivity.class);
        type(add, R.id.staff_meeting_add_tv_title, "January planning");
        type(add, R.id.staff_meeting_add_tv_date, "2027-01-12");
        type(add, R.id.staff_meeting_add_tv_time, "15:30");
        type(add, R.id.staff_meeting_add_tv_agenda, "Term plans");
        type(add, R.id.staff_meeting_add_tv_note, "Room leaders only");
        // Tapping the staff row opens the tagging screen, which lists two staff members. The
        // second is tagged, and the toolbar button finishes that screen with its result.
        add.findViewById(R.id.staff_meeting_rl_staff).performClick();
        TagPeopleActivity tag = Host.follow(add, TagPeopleActivity.class);
        RecyclerView staff = tag.findViewById(R.id.tag_people_rv);
        Host.waitUntil(() -> staff.getAdapter() != null && staff.getAdapter().getItemCount() == 2);
        SignedIn.tap(staff, 1);
        tag.findViewById(R.id.toolbar_btn_right).performClick();
        // The tag screen's result code and intent are passed to the add screen by hand, matched by
        // the intent that started the tag screen. The add screen then shows the count of tagged
        // staff, 1.
        shadowOf(add).receiveResult(tag.getIntent(), shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        assertEquals("1", text(add, R.id.staff_meeting_add_tv_staff));

        add.findViewById(R.id.toolbar_btn_right).performClick();
        // The upload step is run explicitly. After it the add screen finishes, and the store holds
        // the meeting with its agenda and the tagged member's name.
        SignedIn.runUpload(add);
        Host.waitUntil(add::isFinishing);
        JsonObject added = server.store.find("meetings", "title", "January planning");
        assertEquals("Term plans", added.get("agenda").getAsString());
        assertEquals("[\"Ben Jones\"]", added.get("staffRequireNames").toString());
        // Handing the add screen's RESULT_OK back to the list makes it reload, now with two
        // meetings.
        shadowOf(meetings).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // Row 0 is the seeded meeting mt1, showing one attendee. Choosing apologies and submitting
        // adds one apology and drops attending from 1 to 0.
        SignedIn.tap(list, 0);
        WelreVanDetailsActivity details = Host.follow(meetings, WelreVanDetailsActivity.class);
        assertEquals("December staff meeting", text(details, R.id.meeting_detail_tv_title));
        assertEquals("1", text(details, R.id.meeting_detail_tv_attendance));
        ((RadioButton) details.findViewById(R.id.meeting_detail_rb_apologies)).setChecked(true);
        details.findViewById(R.id.meeting_detail_btn_submit).performClick();
        Host.waitUntil(() -> server.store.find("meetings", "id", "mt1").getAsJsonArray("apologies").size() == 1);
        assertEquals(0, server.store.find("meetings", "id", "mt1").getAsJsonArray("attending").size());
    }

    @Test
    public void aMeetingNeedsItsAgendaAndAnAnswerNeedsAChoice() throws Exception {
        StubServer server = StubServer.shared();
        StaffMeetingsActivity meetings = SignedIn.open("ben", "ben123", R.string.menu_staff_meetings, StaffMeetingsActivity.class);
        RecyclerView list = meetings.findViewById(R.id.staff_meetings_rv);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        SignedIn.tap(list, 0);
        WelreVanDetailsActivity details = Host.follow(meetings, WelreVanDetailsActivity.class);
        // Submitting with neither option checked shows only a toast. The attending list of mt1
        // keeps its one entry, as checked at the end.
        details.findViewById(R.id.meeting_detail_btn_submit).performClick();
        assertEquals("Please choose attending or apologies", ShadowToast.getTextOfLatestToast());

        meetings.findViewById(R.id.toolbar_btn_right).performClick();
        AddWelreVanActivity add = Host.follow(meetings, AddWelreVanActivity.class);
        type(add, R.id.staff_meeting_add_tv_date, "2027-01-12");
        type(add, R.id.staff_meeting_add_tv_time, "15:30");
        // With a date and time but no agenda, the agenda field gets an error, the screen stays
        // open and the store still holds one meeting.
        add.findViewById(R.id.toolbar_btn_right).performClick();
        Host.settle();
        assertNotNull(((EditText) add.findViewById(R.id.staff_meeting_add_tv_agenda)).getError());
        assertFalse(add.isFinishing());
        assertEquals(1, server.store.all("meetings").size());
        assertEquals(1, server.store.find("meetings", "id", "mt1").getAsJsonArray("attending").size());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
