/*
 * Robolectric tests of the developmental summary list and detail screens. The first passes a child
 * id and name as intent extras, waits for the list, taps its single row and checks the detail
 * screen's title, author line, friends section and milestone rows. The second builds the list with
 * no extras and expects it to close at once.
 */
package au.com.dortelio.ui.developmentalsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.developmentalsummary.details.DevelopmentalSummaryDetailActivity;
import au.com.dortelio.ui.developmentalsummary.list.DevelopmentalSummaryActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DevelopmentalSummaryActivityTest {

    @Test
    public void listsTheChildsSummariesAndShowsOne() throws Exception {
        StubServer.shared();
        Host.signedIn("carol", "carol123");
        Intent intent = new Intent().putExtra("intent_injury_child", "c1").putExtra("intent_injury_child_name", "Emma Brown");
        DevelopmentalSummaryActivity summaries = Robolectric.buildActivity(DevelopmentalSummaryActivity.class, intent).setup().get();
        RecyclerView list = summaries.findViewById(R.id.dev_summary_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());

        // measure(0, 0) and layout give the list a size so that it creates child views; without
        // them getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        DevelopmentalSummaryDetailActivity detail = Host.follow(summaries, DevelopmentalSummaryDetailActivity.class);
        assertEquals("Term 3 2026", ((TextView) detail.findViewById(R.id.toolbar_txt_title)).getText().toString());
        assertEquals("Completed by: Anna Smith", ((TextView) detail.findViewById(R.id.dev_summary_tv_staff)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.dev_summary_tv_friends).getVisibility());
        // The milestone container must hold exactly two child views.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.dev_summary_ll_dev_milestones)).getChildCount());
    }

    @Test
    public void closesWithoutAChild() {
        // With no sign-in and no child extras, the screen should finish during setup.
        DevelopmentalSummaryActivity summaries = Robolectric.buildActivity(DevelopmentalSummaryActivity.class).setup().get();
        assertTrue(summaries.isFinishing());
    }
}
