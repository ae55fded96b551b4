/*
 * Drives the boards screens end to end under Robolectric against the shared stub server. The first
 * test signs in, waits for the board list, and adds a board through AddBoardActivity. It then
 * opens a board's details, adds a list through a dialog and a card through AddBoardCardActivity,
 * and checks both the rendered views and the records in the stub store. A finishing child activity
 * does not hand its result back by itself here, so each RESULT_OK is fed to the caller with
 * receiveResult. The second test shows that an empty name leaves the store's counts unchanged.
 */
package au.com.dortelio.ui.board.listboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.woxthebox.draglistview.BoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.entity.BoardEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.board.addboard.AddBoardActivity;
import au.com.dortelio.ui.board.addcard.AddBoardCardActivity;
import au.com.dortelio.ui.board.boarddetails.BoardDetailsActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListBoardActivityTest {

    @Test
    public void staffAddABoardThenAListAndACardToAnother() throws Exception {
        StubServer server = StubServer.shared();
        ListBoardActivity boards = SignedIn.open("ben", "ben123", R.string.menu_boards, ListBoardActivity.class);
        RecyclerView list = boards.findViewById(R.id.list_board_recycler_view);
        // The store starts with exactly one board, as the second test's count of one after a
        // refused add confirms; the adapter is set asynchronously, hence the null check inside the
        // wait.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        boards.findViewById(R.id.toolbar_btn_right).performClick();
        AddBoardActivity add = Host.follow(boards, AddBoardActivity.class);
        RecyclerView staff = add.findViewById(R.id.add_board_recycler_view);
        // Two staff rows are expected; tapping row 0 selects the first staff member, whose name is
        // then checked as element 0 of the stored board's staff array.
        Host.waitUntil(() -> staff.getAdapter() != null && staff.getAdapter().getItemCount() == 2);
        ((EditText) add.findViewById(R.id.add_board_tv_title)).setText("Koalas room");
        SignedIn.tap(staff, 0);
        add.findViewById(R.id.toolbar_btn_right).performClick();
        // The add screen finishes only after its save, so waiting on isFinishing makes the store
        // lookup below see the new board.
        Host.waitUntil(add::isFinishing);
        JsonObject added = server.store.find("boards", "name", "Koalas room");
        assertEquals("s2", added.get("userId").getAsString());
        assertEquals("Anna Smith", added.getAsJsonArray("staff").get(0).getAsJsonObject().get("name").getAsString());
        // Returning RESULT_OK makes the list reload, which is why the count then rises from 1 to
        // 2.
        shadowOf(boards).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        SignedIn.tap(list, 0);
        BoardDetailsActivity details = Host.follow(boards, BoardDetailsActivity.class);
        BoardView board = details.findViewById(R.id.board_details_board_view);
        Host.waitUntil(() -> board.getColumnCount() == 2);
        // The two columns and this first card belong to the board that was already in the store,
        // so row 0 must still be that board after the reload.
        assertEquals("Plan the summer party", ((BoardEntity) board.getAdapter(0).getItemList().get(0)).getName());

        details.findViewById(R.id.toolbar_btn_right).performClick();
        AlertDialog dialog = SignedIn.dialog();
        ((EditText) dialog.findViewById(R.id.dialog_board_list_edt)).setText("Doing");
        dialog.findViewById(R.id.dialog_board_list_btn_ok).performClick();
        // The new list is appended as the third column, index 2, which is where its header title
        // is read.
        Host.waitUntil(() -> board.getColumnCount() == 3);
        assertEquals("Doing", ((TextView) board.getHeaderView(2).findViewById(R.id.item_board_header_tv_title)).getText().toString());

        // The footer of column 1 starts card creation for that column, so the stored card must
        // carry that column's list id.
        board.getFooterView(1).performClick();
        AddBoardCardActivity card = Host.follow(details, AddBoardCardActivity.class);
        ((EditText) card.findViewById(R.id.add_board_card_edt_title)).setText("Wash the aprons");
        card.findViewById(R.id.toolbar_btn_right).performClick();
        Host.waitUntil(card::isFinishing);
        assertEquals("bl2", server.store.find("boardCards", "name", "Wash the aprons").get("listId").getAsString());
        shadowOf(details).receiveResult(card.getIntent(), Activity.RESULT_OK, new Intent());
        // Column 1 held one card before, so it must show two once the card screen's result has
        // been delivered.
        Host.waitUntil(() -> board.getColumnCount() == 3 && board.getAdapter(1).getItemCount() == 2);
    }

    @Test
    public void aBoardOrListWithoutANameIsRefused() throws Exception {
        StubServer server = StubServer.shared();
        ListBoardActivity boards = SignedIn.open("anna", "anna123", R.string.menu_boards, ListBoardActivity.class);
        RecyclerView list = boards.findViewById(R.id.list_board_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        boards.findViewById(R.id.toolbar_btn_right).performClick();
        AddBoardActivity add = Host.follow(boards, AddBoardActivity.class);
        // An empty title only sets a field error: the screen stays open and nothing is sent.
        add.findViewById(R.id.toolbar_btn_right).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.add_board_tv_title)).getError());
        assertFalse(add.isFinishing());

        SignedIn.tap(list, 0);
        BoardDetailsActivity details = Host.follow(boards, BoardDetailsActivity.class);
        details.findViewById(R.id.toolbar_btn_right).performClick();
        SignedIn.dialog().findViewById(R.id.dialog_board_list_btn_ok).performClick();
        // Settling lets any queued work run, so the counts below reflect a refused write rather
        // than one still in flight.
        Host.settle();
        // One board and two lists are exactly what the store held before, so neither the empty
        // board nor the empty list was saved.
        assertEquals(1, server.store.all("boards").size());
        assertEquals(2, server.store.all("boardLists").size());
    }
}
