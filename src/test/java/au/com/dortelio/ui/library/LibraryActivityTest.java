/*
 * Runs the library screens against a stub server as the signed-in parent "carol". The tests cover
 * the list and its three-letter search minimum, borrowing an item from two open detail screens
 * where only the first succeeds, comments on an item, and adding a book from a barcode scan looked
 * up by ISBN. The helpers lay out lists so rows exist and open a detail screen by item id.
 */
package au.com.dortelio.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.library.add.AddLibraryItemActivity;
import au.com.dortelio.ui.library.details.LibraryDetailsActivity;
import au.com.dortelio.ui.library.listing.LibraryActivity;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    private StubServer server;

    /**
     * Signs in through the launcher and auth screen before each test, then waits until the auth
     * screen finishes.
     */
    @Before
    public void signIn() throws Exception {
        server = StubServer.shared();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "carol", "carol123");
        Host.waitUntil(auth::isFinishing);
    }

    /**
     * Measures and lays out the list at 480 by 1600 on every call, so rows added since the last
     * call exist before a child is read.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void theListShowsTheStoreAndItsSearch() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        RecyclerView list = library.findViewById(R.id.library_list_recycler_view);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The toolbar's right button is hidden for this user on the library list.
        assertEquals(TextView.GONE, library.findViewById(R.id.toolbar_btn_right).getVisibility());

        EditText search = library.findViewById(R.id.search_view_edt_search);
        search.setText("po");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        // "po" has only two letters, so no search runs and all 3 items stay listed; Host.settle
        // lets pending work run first so the check is not early.
        assertEquals("a search under three letters is not sent", 3, list.getAdapter().getItemCount());
        search.setText("possum");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Possum Magic", ((TextView) list(library, R.id.library_list_recycler_view).getChildAt(0)
                .findViewById(R.id.item_library_tv_title)).getText().toString());
    }

    /**
     * Opens a detail screen for itemId and waits until it has laid out the given number of rows.
     * For l1, 2 rows are the item itself plus its one seeded comment.
     */
    private static LibraryDetailsActivity details(String itemId, int entries) {
        Intent open = new Intent().putExtra("intent_curriculum_program_id", itemId);
        LibraryDetailsActivity details = Robolectric.buildActivity(LibraryDetailsActivity.class, open).setup().get();
        Host.waitUntil(() -> list(details, R.id.library_detail_recycler_view).getChildCount() == entries);
        return details;
    }

    private static void borrow(LibraryDetailsActivity details) {
        // Row 0 is the item row, which holds the borrow button.
        list(details, R.id.library_detail_recycler_view).getChildAt(0).findViewById(R.id.item_library_detail_btn_borrow).performClick();
    }

    @Test
    public void anItemIsBorrowedOnceAndCommentedOn() {
        LibraryDetailsActivity details = details("l1", 2);
        // Both screens load before either borrows, so the second one still shows l1 as available
        // and must be refused by the server.
        LibraryDetailsActivity other = details("l1", 2);

        borrow(details);
        Host.waitUntil(() -> details.getString(R.string.you_reserved_the_book).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject item = server.store.find("libraryItems", "id", "l1");
        assertTrue(item.get("isChecked").getAsBoolean());
        // Borrowing marks the item checked and records the parent id "p1" as borrower.
        assertEquals("p1", item.get("borrowedBy").getAsString());
        borrow(other);
        Host.waitUntil(() -> other.getString(R.string.book_is_not_available).equals(ShadowToast.getTextOfLatestToast()));

        // Sending an empty comment stores nothing, so l1 keeps its one seeded comment.
        details.findViewById(R.id.details_btn_send).performClick();
        assertEquals(1, server.store.where("libraryComments", "itemId", "l1").size());
        ((EditText) details.findViewById(R.id.details_edt_message)).setText("Back next week");
        details.findViewById(R.id.details_btn_send).performClick();
        // 3 rows: the item, the seeded comment and the new comment.
        Host.waitUntil(() -> list(details, R.id.library_detail_recycler_view).getAdapter().getItemCount() == 3);
        assertEquals("Back next week", server.store.where("libraryComments", "itemId", "l1").get(1)
                .getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void aScannedBookIsLookedUpAndAdded() {
        AddLibraryItemActivity add = Robolectric.buildActivity(AddLibraryItemActivity.class).setup().get();
        // Opening the add screen starts a barcode scan for result at once.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9780000000001"));
        // An ISBN the lookup does not know gives a not-found toast and leaves submit disabled.
        Host.waitUntil(() -> add.getString(R.string.library_item_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.findViewById(R.id.add_library_item_btn_submit).isEnabled());

        // The toolbar's right action starts a new scan.
        add.onToolbarRightClick();
        scan = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9780143039433"));
        EditText title = add.findViewById(R.id.add_library_item_edt_title);
        // A known ISBN fills title and author from the lookup, which answers after the scan result
        // arrives.
        Host.waitUntil(() -> title.getText().toString().equals("Wombat Stew"));
        assertEquals("Marcia K. Vaughan", ((EditText) add.findViewById(R.id.add_library_item_edt_author)).getText().toString());

        add.findViewById(R.id.add_library_item_btn_submit).performClick();
        Host.waitUntil(add::isFinishing);
        JsonObject added = server.store.find("libraryItems", "title", "Wombat Stew");
        assertEquals("9780143039433", added.get("isbnNumber").getAsString());
    }
}
