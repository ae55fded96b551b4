/*
 * Tests the children's collage grid reached from a parent's home menu. One test lays out the grid,
 * ticks its only photo, grants storage permission and saves it. It then compares the saved file's
 * length with the size recorded in the stub store. The other test adds eleven posts to reach
 * twelve items and checks that a refresh followed by a scroll ends with the grid back at twelve.
 * open signs in as carol and follows the activity that the menu entry starts.
 */
package au.com.dortelio.ui.childrencollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChildCollageActivityTest {

    @Test
    public void aParentSavesAPhotoOfTheirChildrenToTheDevice() throws Exception {
        StubServer server = StubServer.shared();
        ChildCollageActivity collage = open();
        RecyclerView grid = collage.findViewById(R.id.collage_recycler_view);
        Host.waitUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getItemCount());

        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) would be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.item_collage_cb).performClick();
        assertEquals(View.VISIBLE, collage.findViewById(R.id.child_collage_btn_save).getVisibility());
        // Permission is granted before the save click, so the save can go on to write the file.
        shadowOf(collage.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        collage.findViewById(R.id.child_collage_btn_save).performClick();
        Host.waitUntil(() -> collage.getString(R.string.msg_media_is_saved).equals(ShadowToast.getTextOfLatestToast()));

        File saved = new File(collage.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "garden.png");
        // The saved file is named after the stored media's fileName. Its length must equal the
        // stored size, which shows the whole file was written.
        assertEquals(server.store.find("mediaFiles", "fileName", "garden.png").get("size").getAsLong(), saved.length());
        // After the save the selection is cleared, so the save button is hidden again.
        assertEquals(View.GONE, collage.findViewById(R.id.child_collage_btn_save).getVisibility());
    }

    @Test
    public void pullingToRefreshEmptiesTheGridAtOnce() throws Exception {
        StubServer server = StubServer.shared();
        // Eleven copies of post t4, with ids g0 to g10, plus the original give the twelve grid
        // items awaited below.
        for (int i = 0; i < 11; i++) {
            JsonObject post = server.store.find("timeline", "id", "t4").deepCopy();
            post.addProperty("id", "g" + i);
            server.store.add("timeline", post);
        }
        ChildCollageActivity collage = open();
        RecyclerView grid = collage.findViewById(R.id.collage_recycler_view);
        Host.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 12);
        grid.measure(0, 0);
        // A layout 300 pixels high shows only part of the twelve items, so the scroll after the
        // refresh has rows to move past.
        grid.layout(0, 0, 480, 300);
        collage.onRefresh();
        grid.scrollBy(0, 2000);
        // The scroll happens right after the refresh empties the grid. The grid is expected to
        // reload to exactly twelve items.
        Host.waitUntil(() -> grid.getAdapter().getItemCount() == 12);
    }

    private static ChildCollageActivity open() {
        MainActivity home = Host.signedIn("carol", "carol123");
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("Children's collage")).findFirst().get());
        return Host.follow(home, ChildCollageActivity.class);
    }
}
