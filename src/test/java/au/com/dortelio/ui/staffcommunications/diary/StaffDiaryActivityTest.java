/*
 * Tests the staff diary: its calendar page, the badge on its second tab, adding a task for a
 * chosen team member, and the refusal of an entry without start and end times. The diary's pages
 * are DiaryListFragment instances held by its adapter and read through page. New entries go
 * through AddStaffDiaryActivity and land in the stub server's staffDiaries store, which starts
 * with two entries.
 */
package au.com.dortelio.ui.staffcommunications.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.diary.DiaryListFragment;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.staffcommunications.diaryadd.AddStaffDiaryActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StaffDiaryActivityTest {

    @Test
    public void staffSeeTheDiaryAndAddATaskForATeamMember() throws Exception {
        StubServer server = StubServer.shared();
        StaffDiaryActivity diary = SignedIn.open("anna", "anna123", R.string.menu_staff_diary, StaffDiaryActivity.class);
        // Page 0 lists one seeded entry, shown with its type in brackets after the title, while
        // the badge on tab 1 reads 1.
        RecyclerView calendar = page(diary, 0);
        Host.waitUntil(() -> calendar.getAdapter() != null && calendar.getAdapter().getItemCount() == 1);
        assertEquals("Fire drill (Event)", text(SignedIn.row(calendar, 0), R.id.item_diary_tv_title));
        // The screen's loading indicator is expected to be off by the time the entry is listed.
        assertFalse(SignedIn.loading(diary));
        TabLayout tabs = diary.findViewById(R.id.staffDiaryTabLayout);
        assertEquals("1", text(tabs.getTabAt(1).getCustomView(), R.id.diary_tab_tv_badge));

        diary.findViewById(R.id.toolbar_btn_right).performClick();
        AddStaffDiaryActivity add = Host.follow(diary, AddStaffDiaryActivity.class);
        ((EditText) add.findViewById(R.id.staff_diary_add_tv_title)).setText("Update the room plan");
        ((EditText) add.findViewById(R.id.staff_diary_add_tv_start_time)).setText("2026-12-18 09:00");
        ((EditText) add.findViewById(R.id.staff_diary_add_tv_end_time)).setText("2026-12-18 11:00");
        RecyclerView staff = add.findViewById(R.id.staff_diary_add_rv_staff);
        SignedIn.row(staff, 0);
        // Capturing the latest dialog before the tap lets the wait tell the new staff picker apart
        // from an older dialog that may still be the latest one.
        AlertDialog before = SignedIn.dialog();
        SignedIn.tap(staff, 0);
        Host.waitUntil(() -> SignedIn.dialog() != before && SignedIn.dialog().isShowing()
                && SignedIn.dialog().findViewById(R.id.dialog_rv_reflection_staffs) != null);
        AlertDialog picker = SignedIn.dialog();
        RecyclerView team = picker.findViewById(R.id.dialog_rv_reflection_staffs);
        // The second team member is chosen; after OK, the first row of the staff list shows that
        // member's name.
        SignedIn.tap(team, 1);
        picker.findViewById(R.id.dialog_reflection_staffs_btn_ok).performClick();
        assertEquals("Ben Jones", text(SignedIn.row(staff, 0), 0));

        add.findViewById(R.id.toolbar_btn_right).performClick();
        Host.waitUntil(add::isFinishing);
        JsonObject task = server.store.find("staffDiaries", "title", "Update the room plan");
        assertEquals("Task", task.get("type").getAsString());
        assertEquals("2026-12-18 09:00", task.get("startDateTime").getAsString());
        // The saved entry has type Task, and its staffIds holds only the chosen member's id, s2.
        assertEquals("[\"s2\"]", task.get("staffIds").toString());
    }

    @Test
    public void anEntryNeedsATitleAStartAndAnEnd() throws Exception {
        StubServer server = StubServer.shared();
        StaffDiaryActivity diary = SignedIn.open("ben", "ben123", R.string.menu_staff_diary, StaffDiaryActivity.class);
        diary.findViewById(R.id.toolbar_btn_right).performClick();
        AddStaffDiaryActivity add = Host.follow(diary, AddStaffDiaryActivity.class);
        ((EditText) add.findViewById(R.id.staff_diary_add_tv_title)).setText("Order paint");
        add.findViewById(R.id.toolbar_btn_right).performClick();
        // With only a title filled in, both time fields get errors, the screen stays open and the
        // store keeps its two entries.
        Host.settle();
        assertNotNull(((EditText) add.findViewById(R.id.staff_diary_add_tv_start_time)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.staff_diary_add_tv_end_time)).getError());
        assertFalse(add.isFinishing());
        assertEquals(2, server.store.all("staffDiaries").size());
    }

    /**
     * Takes the fragment at index from the diary's adapter and waits for its view before reading
     * its list.
     */
    private static RecyclerView page(StaffDiaryActivity diary, int index) {
        DiaryListFragment page = (DiaryListFragment) diary.mAdapter.fragments.get(index);
        Host.waitUntil(() -> page.getView() != null);
        return page.requireView().findViewById(R.id.diary_list_rv);
    }

    /**
     * An id of 0 reads the view itself as the TextView instead of looking up a child inside it.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }
}
