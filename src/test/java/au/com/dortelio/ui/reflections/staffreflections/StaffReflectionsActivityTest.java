/*
 * Drives the staff reflections screen, opened from a signed-in staff member's menu, and checks its
 * list, its add and edit flow and its refusal of blank text against the shared stub server's
 * store. Both tests open the screen the same way and expect two seeded reflections. The first test
 * adds one, making three, then edits the second one in place, so the store still holds three.
 */
package au.com.dortelio.ui.reflections.staffreflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StaffReflectionsActivityTest {

    /**
     * Waits for the adapter to hold exactly count rows, then measures the list and lays it out at
     * a fixed 480 by 1600 size. Without that layout pass the RecyclerView has no child views, so
     * getChildAt would return null instead of bound rows to read or click.
     */
    private static RecyclerView rows(StaffReflectionsActivity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.reflection_rv);
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == count);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    private static StaffReflectionsActivity open() {
        return Host.openFromMenu(Host.signedIn("ben", "ben123"), "Staff reflections", StaffReflectionsActivity.class);
    }

    @Test
    public void staffListAddAndUpdateReflections() throws Exception {
        StubServer server = StubServer.shared();
        StaffReflectionsActivity screen = open();
        RecyclerView rows = rows(screen, 2);
        assertEquals("By Anna Smith", ((TextView) rows.getChildAt(0).findViewById(R.id.item_reflection_tv_staff)).getText().toString());

        EditText text = screen.findViewById(R.id.reflection_edt_text);
        text.setText("Painting outside went well");
        screen.findViewById(R.id.reflection_btn_save).performClick();
        rows = rows(screen, 3);
        JsonObject added = server.store.find("staffReflections", "reflection", "Painting outside went well");
        // The new record takes its staff name from the signed-in account, not from the author
        // shown on the first row.
        assertEquals("Ben Jones", added.get("staffName").getAsString());

        // Tapping the second row loads its text into the same field and relabels the button
        // Update. Saving then rewrites record sr2, the button returns to Add, and the total stays
        // at three.
        rows.getChildAt(1).performClick();
        assertEquals("Group time ran long; shorter stories keep the Koalas engaged.", text.getText().toString());
        Button save = screen.findViewById(R.id.reflection_btn_save);
        assertEquals("Update", save.getText().toString());
        text.setText("Group time now has two short stories");
        save.performClick();
        Host.waitUntil(() -> "Add".equals(save.getText().toString()));
        assertEquals("Group time now has two short stories",
                server.store.find("staffReflections", "id", "sr2").get("reflection").getAsString());
        assertEquals(3, server.store.all("staffReflections").size());
    }

    @Test
    public void anEmptyReflectionIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        StaffReflectionsActivity screen = open();
        rows(screen, 2);
        EditText text = screen.findViewById(R.id.reflection_edt_text);
        // Whitespace-only text counts as empty: the field gets an error and the store keeps its
        // two reflections.
        text.setText("   ");
        screen.findViewById(R.id.reflection_btn_save).performClick();
        Host.settle();
        assertNotNull(text.getError());
        assertEquals(2, server.store.all("staffReflections").size());
    }
}
