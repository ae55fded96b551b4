/*
 * Exercises a child's private notes as staff member anna. notesOfEmma opens the list with child c1
 * in its intent, the list loads that child's one stored note, and the toolbar button leads to the
 * add screen; a saved note reaches the stub store with the child id and the staff member's name.
 * The list grows only after the add screen's OK result is delivered back to it. An empty note is
 * rejected with a field error before anything is sent.
 */
package au.com.dortelio.ui.privatenotes.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.privatenotes.add.AddPrivateNoteActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivateNoteActivityTest {

    /** The child's detail screen opens the notes with the child, as its more menu does. */
    private static PrivateNoteActivity notesOfEmma() {
        UserEntity child = new UserEntity();
        child.setId("c1");
        child.setName("Emma Brown");
        // The child travels under the intent_injury_child key as a UserEntity extra, with only its
        // id and name set.
        Intent intent = new Intent().putExtra("intent_injury_child", child);
        return Robolectric.buildActivity(PrivateNoteActivity.class, intent).setup().get();
    }

    @Test
    public void staffReadAChildsNotesAndAddOne() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("anna", "anna123");
        PrivateNoteActivity notes = notesOfEmma();
        RecyclerView list = notes.findViewById(R.id.private_note_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Settling in well after the holidays.",
                ((TextView) SignedIn.row(list, 0).findViewById(R.id.item_private_note_tv_text)).getText().toString());

        notes.findViewById(R.id.toolbar_btn_right).performClick();
        AddPrivateNoteActivity add = Host.follow(notes, AddPrivateNoteActivity.class);
        ((EditText) add.findViewById(R.id.add_private_note_edt_text)).setText("Asked for her blanket at nap time.");
        add.findViewById(R.id.toolbar_btn_right).performClick();
        // The add screen's upload is run explicitly before the test waits for that screen to
        // finish.
        SignedIn.runUpload(add);
        Host.waitUntil(add::isFinishing);
        JsonObject added = server.store.find("privateNotes", "notes", "Asked for her blanket at nap time.");
        assertEquals("c1", added.get("childId").getAsString());
        assertEquals("Anna Smith", added.get("staff").getAsString());
        // The test hands RESULT_OK to the list screen itself, after which the list is expected to
        // show two notes.
        shadowOf(notes).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void anEmptyNoteIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("anna", "anna123");
        PrivateNoteActivity notes = notesOfEmma();
        notes.findViewById(R.id.toolbar_btn_right).performClick();
        AddPrivateNoteActivity add = Host.follow(notes, AddPrivateNoteActivity.class);
        add.findViewById(R.id.toolbar_btn_right).performClick();
        // settle lets pending work run, so the checks below would see any send or finish started
        // by the empty submit.
        Host.settle();
        assertNotNull(((EditText) add.findViewById(R.id.add_private_note_edt_text)).getError());
        assertFalse(add.isFinishing());
        // The store still holds only the one note that was there before.
        assertEquals(1, server.store.all("privateNotes").size());
    }
}
