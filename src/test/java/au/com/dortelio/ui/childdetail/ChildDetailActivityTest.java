/*
 * Opens the child detail screen for Emma Brown from the child entries in the home menu. It checks
 * what a parent and a staff member can do there: page between days, open the goals from the more
 * menu, and upload a new photo. openFirstChild waits for the menu's children, opens the entry and
 * follows the started activity. It then idles the main looper past the screen's delayed load
 * before returning the screen. A separate test destroys the screen right after it starts and
 * passes if the delayed load then runs without error.
 */
package au.com.dortelio.ui.childdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.childgoal.goals.ChildGoalActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChildDetailActivityTest {

    /**
     * Returns only after the toolbar title shows the child's name, so callers can read the detail
     * views at once. It needs a home activity whose menu lists Emma Brown.
     */
    private static ChildDetailActivity openFirstChild(MainActivity home) {
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        Host.waitUntil(() -> !menu.getChildren().isEmpty());
        // get() on the filtered stream throws if no entry is titled Emma Brown, so the test fails
        // here rather than later.
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("Emma Brown")).findFirst().get());
        ChildDetailActivity detail = Host.follow(home, ChildDetailActivity.class);
        // The screen asks for the child half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView title = detail.findViewById(R.id.toolbar_txt_title);
        Host.waitUntil(() -> "Emma Brown".equals(title.getText().toString()));
        return detail;
    }

    @Test
    public void aParentSeesTheChildAndOpensTheChildsGoals() throws Exception {
        StubServer.shared();
        ChildDetailActivity detail = openFirstChild(Host.signedIn("carol", "carol123"));
        assertEquals("Peanut allergy", ((TextView) detail.findViewById(R.id.child_detail_tv_tags)).getText().toString());
        ViewPager days = detail.findViewById(R.id.child_detail_viewpager);
        detail.findViewById(R.id.child_detail_imv_right).performClick();
        // Tapping the right arrow moves the pager from day 0 to day 1 and shows the left arrow.
        // Tapping the left arrow then returns it to day 0.
        assertEquals(1, days.getCurrentItem());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.child_detail_imv_left).getVisibility());
        detail.findViewById(R.id.child_detail_imv_left).performClick();
        assertEquals(0, days.getCurrentItem());

        detail.findViewById(R.id.child_detail_imv_more).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the more dialog starts the goals screen, passing the child id c1.
        more.getListView().performItemClick(null, 0, 0);
        Intent goals = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChildGoalActivity.class.getName(), goals.getComponent().getClassName());
        assertEquals("c1", goals.getStringExtra("intent_injury_child"));
    }

    @Test
    public void leavingTheChildScreenAtOnceStopsItsDelayedLoad() throws Exception {
        StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        Host.waitUntil(() -> !menu.getChildren().isEmpty());
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("Emma Brown")).findFirst().get());
        // The activity is started, paused, stopped and destroyed before the looper runs. The load
        // scheduled half a second after opening therefore fires only after destruction.
        Robolectric.buildActivity(ChildDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
        // 600 ms passes the 500 ms delay. The test has no assertion, so it passes if that late
        // callback throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void staffUploadANewPhotoOfTheChild() throws Exception {
        StubServer server = StubServer.shared();
        ChildDetailActivity detail = openFirstChild(Host.signedIn("anna", "anna123"));
        // A small file is written at the location the screen reads the cropped image from, so the
        // result callback has something to upload.
        File cropped = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
        Files.write(cropped.toPath(), new byte[] {1, 2, 3});

        // The result is delivered directly with a null intent, so no real cropping screen runs.
        detail.onActivityResult(69, Activity.RESULT_OK, null);
        // The started services run here, and the success toast is awaited only after that.
        Host.runStartedServices();
        Host.waitUntil(() -> detail.getString(R.string.msg_profile_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        // The stored path is built from the child id: c1 gives image/jennys/children/c1.jpg.
        assertNotNull(server.store.find("mediaFiles", "path", "image/jennys/children/c1.jpg"));
    }
}
