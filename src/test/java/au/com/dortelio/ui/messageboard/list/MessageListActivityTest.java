/*
 * Runs the message board against a stub server as staff "anna" and parent "ben". The tests cover
 * reading, mark-all-read, posting, liking, commenting and deleting. They also check that empty
 * posts or comments and oversized videos are refused, and that search text left in the box filters
 * the next page. The helpers find a row by its post text and read the rows' texts.
 */
package au.com.dortelio.ui.messageboard.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.messageboard.add.AddMessageActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @Test
    public void staffReadAddLikeCommentAndDeleteMessages() throws Exception {
        StubServer server = StubServer.shared();
        // SignedIn.open signs in and opens the board from the menu entry with this title.
        MessageListActivity board = SignedIn.open("anna", "anna123", R.string.menu_message_board, MessageListActivity.class);
        RecyclerView list = board.findViewById(R.id.message_list_recycler_view);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("The Koalas room needs more paint.", text(SignedIn.row(list, 0), R.id.item_message_tv_post));

        View markAllRead = board.findViewById(R.id.message_list_btn_mark_all_read);
        // The mark-all-read button shows only while there are unread messages; after the click it
        // hides, and m2's readBy holds anna's id "s1".
        Host.waitUntil(() -> markAllRead.getVisibility() == View.VISIBLE);
        markAllRead.performClick();
        Host.waitUntil(() -> markAllRead.getVisibility() == View.GONE);
        assertTrue(message(server, "m2").getAsJsonArray("readBy").toString().contains("s1"));

        board.findViewById(R.id.toolbar_btn_right).performClick();
        AddMessageActivity add = Host.follow(board, AddMessageActivity.class);
        ((EditText) add.findViewById(R.id.add_message_edt_text)).setText("Parents evening on Friday");
        // The post is only saved once SignedIn.runUpload has run, after which the add screen
        // finishes.
        add.findViewById(R.id.toolbar_btn_right).performClick();
        SignedIn.runUpload(add);
        Host.waitUntil(add::isFinishing);
        JsonObject added = server.store.find("messages", "post", "Parents evening on Friday");
        assertEquals("s1", added.get("userId").getAsString());

        // The board does not reload by itself; handing it the add screen's intent with RESULT_OK
        // makes it reload to 3 messages.
        shadowOf(board).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        String id = added.get("id").getAsString();
        // Rows are looked up by post text rather than position.
        View row = rowOf(list, "Parents evening on Friday");
        row.findViewById(R.id.item_message_btn_like).performClick();
        Host.waitUntil(() -> message(server, id).getAsJsonArray("likes").size() == 1);

        ((EditText) rowOf(list, "The Koalas room needs more paint.").findViewById(R.id.item_message_edt_comment)).setText("See you there");
        rowOf(list, "The Koalas room needs more paint.").findViewById(R.id.item_message_btn_comment).performClick();
        Host.waitUntil(() -> message(server, "m2").getAsJsonArray("comments").size() == 1);
        // The comment shows as "author full name: text", and the comment box is cleared after
        // sending.
        Host.waitUntil(() -> text(rowOf(list, "The Koalas room needs more paint."), R.id.item_message_tv_comments)
                .equals("Anna Smith: See you there"));
        assertEquals("", text(rowOf(list, "The Koalas room needs more paint."), R.id.item_message_edt_comment));

        rowOf(list, "Parents evening on Friday").findViewById(R.id.item_message_btn_delete).performClick();
        // Delete first asks for confirmation, so the positive answer is needed before the message
        // is removed.
        SignedIn.answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitUntil(() -> server.store.find("messages", "id", id) == null);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // anna's own post had a delete button, but the Koalas message shows none for her.
        assertEquals(View.GONE, rowOf(list, "The Koalas room needs more paint.").findViewById(R.id.item_message_btn_delete).getVisibility());
    }

    @Test
    public void anEmptyMessageOrCommentIsNotSent() throws Exception {
        StubServer server = StubServer.shared();
        MessageListActivity board = SignedIn.open("ben", "ben123", R.string.menu_message_board, MessageListActivity.class);
        RecyclerView list = board.findViewById(R.id.message_list_recycler_view);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // An empty comment sets an error on the box and adds nothing; m1 keeps its 1 comment.
        EditText comment = SignedIn.row(list, 1).findViewById(R.id.item_message_edt_comment);
        SignedIn.row(list, 1).findViewById(R.id.item_message_btn_comment).performClick();
        assertNotNull(comment.getError());

        board.findViewById(R.id.toolbar_btn_right).performClick();
        AddMessageActivity add = Host.follow(board, AddMessageActivity.class);
        add.findViewById(R.id.toolbar_btn_right).performClick();
        Host.settle();
        // An empty post sets an error, keeps the screen open and leaves the 2 messages.
        assertNotNull(((EditText) add.findViewById(R.id.add_message_edt_text)).getError());
        assertFalse(add.isFinishing());
        assertEquals(2, server.store.all("messages").size());
        assertEquals(1, message(server, "m1").getAsJsonArray("comments").size());

        ((EditText) add.findViewById(R.id.add_message_edt_text)).setText("A very long video");
        add.findViewById(R.id.add_message_ll_media).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        File video = new File(add.getCacheDir(), "long.mp4");
        // setLength makes a sparse file of 101 × 1024 × 1024 = 105,906,176 bytes without writing
        // data, large enough for the too-large dialog.
        try (RandomAccessFile sparse = new RandomAccessFile(video, "rw")) {
            sparse.setLength(101L * 1024 * 1024);
        }
        MediaEntity media = new MediaEntity();
        media.setData(video.getPath());
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_injury_media", new ArrayList<>(List.of(media))));
        add.findViewById(R.id.toolbar_btn_right).performClick();
        AlertDialog tooLarge = SignedIn.dialog();
        assertTrue(shadowOf(tooLarge).getMessage().toString().contains("too large"));
        Host.settle();
        tooLarge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // Confirming the dialog leaves the loading state off, and no message is stored.
        assertFalse(SignedIn.loading(add));
        assertEquals(2, server.store.all("messages").size());
    }

    @Test
    public void textLeftInTheSearchBoxFiltersTheNextPageFromTheStart() throws Exception {
        StubServer server = StubServer.shared();
        // Ten copies of m1, ids n0 to n9, make 12 messages, of which the first page shows 10.
        for (int i = 0; i < 10; i++) {
            JsonObject note = message(server, "m1").deepCopy();
            note.addProperty("id", "n" + i);
            note.addProperty("post", "Roster note " + i);
            server.store.add("messages", note);
        }
        MessageListActivity board = SignedIn.open("anna", "anna123", R.string.menu_message_board, MessageListActivity.class);
        RecyclerView list = board.findViewById(R.id.message_list_recycler_view);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ((EditText) board.findViewById(R.id.search_view_edt_search)).setText("paint");
        list.measure(0, 0);
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
        // The next page replaces the list with the one "paint" match at position 0 rather than
        // appending to the 10 rows.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("The Koalas room needs more paint.", text(SignedIn.row(list, 0), R.id.item_message_tv_post));
    }

    private static JsonObject message(StubServer server, String id) {
        return server.store.find("messages", "id", id);
    }

    /**
     * Walks every adapter position through SignedIn.row and returns the first row whose post text
     * matches exactly; throws AssertionError when none does.
     */
    private static View rowOf(RecyclerView list, String post) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = SignedIn.row(list, i);
            if (text(row, R.id.item_message_tv_post).equals(post)) {
                return row;
            }
        }
        throw new AssertionError("no message " + post);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
