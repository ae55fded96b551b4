/*
 * Checks, against the shared stub server, that a signed-in parent who opens the CCS entitlements
 * entry from the home menu sees one row per child giving subsidy percentage and fortnightly hours.
 */
package au.com.dortelio.ui.ccsentitlements;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CcsActivityTest {

    @Test
    public void aParentSeesTheirChildrensEntitlements() throws Exception {
        StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        CcsActivity ccs = Host.openFromMenu(home, "CCS entitlements", CcsActivity.class);
        RecyclerView list = ccs.findViewById(R.id.ccs_rv);
        // The rows are read only once the adapter is non-null, so the comparison below runs on the
        // loaded entitlements and not on an empty list.
        Host.waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Emma Brown | 85% subsidy, 72 hours a fortnight", "Finn Brown | 85% subsidy, 72 hours a fortnight"),
                Host.rows(list));
    }
}
