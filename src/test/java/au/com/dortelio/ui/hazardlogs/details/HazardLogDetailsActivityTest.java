/*
 * Robolectric test in which a staff account opens a hazard log from the home menu. It checks that
 * the log's fields appear as visible text, that its in-progress status is checked and that the
 * avatar row is shown, and then that submitting closes the screen.
 */
package au.com.dortelio.ui.hazardlogs.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import au.com.dortelio.jennyskindergarten.R;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HazardLogDetailsActivityTest {

    @Test
    public void staffOpenAHazardLogFromTheMenu() throws Exception {
        StubServer.shared();
        HazardLogDetailsActivity log = Host.openFromMenu(Host.signedIn("ben", "ben123"), "Dripping bathroom tap", HazardLogDetailsActivity.class);

        List<String> texts = Host.visibleTexts(log);
        // texts.toString() is the failure message, so a failing run prints every visible text for
        // comparison.
        assertTrue(texts.toString(), texts.containsAll(List.of("Hazard maintenance", "Dripping bathroom tap",
                "Priority level :", "Low", "Due date :", "2026-12-18", "Koalas bathroom", "Solution", "Replace the washer",
                "Progress notes", "Plumber booked")));
        assertTrue(((RadioButton) log.findViewById(R.id.hazard_rb_status_in_progress)).isChecked());
        assertEquals(View.VISIBLE, log.findViewById(R.id.hazard_detail_hv_avatars).getVisibility());

        log.findViewById(R.id.hazard_btn_submit).performClick();
        // Submitting must have started finishing the screen by the time performClick returns.
        assertTrue(log.isFinishing());
    }
}
