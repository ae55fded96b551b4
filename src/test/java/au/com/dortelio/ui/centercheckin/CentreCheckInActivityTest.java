/*
 * Drives the centre check-in screen through the stub server for two staff accounts. The first test
 * toggles the submit button between check-out and check-in, checking the toast and the timesheets
 * store after each click. The second compares an educator's view of the sign-in block with anna's,
 * then signs, agrees and uploads. Screens opened by a test are closed after it, so each test
 * begins with fresh activities.
 */
package au.com.dortelio.ui.centercheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CentreCheckInActivityTest {

    @After
    public void closeScreens() {
        // JUnit runs this after every test, whether it passed or failed.
        Host.closeScreens();
    }

    @Test
    public void staffCheckOutOfTheCentreAndBackIn() throws Exception {
        StubServer server = StubServer.shared();
        CentreCheckInActivity screen = SignedInApp.openMenuEntry(Host.signedIn("anna", "anna123"),
                R.string.menu_centre_check_in, CentreCheckInActivity.class);
        TextView submit = screen.findViewById(R.id.centre_check_in_btn_submit);
        // The first click waits until the label shows the check-out state, so it is known which
        // way the click will toggle.
        Host.waitUntil(() -> "Check out centre".equals(submit.getText().toString()));

        submit.performClick();
        Host.waitUntil(() -> "Check in centre".equals(submit.getText().toString()));
        assertEquals("Checked out centre", ShadowToast.getTextOfLatestToast());
        // Checking out gives timesheet ts2 an endDate. Checking back in is then expected to leave
        // four timesheets for centre 1 in the store.
        assertTrue(server.store.find("timesheets", "id", "ts2").has("endDate"));

        submit.performClick();
        Host.waitUntil(() -> "Check out centre".equals(submit.getText().toString()));
        assertEquals("Checked in centre", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.store.where("timesheets", "centreId", "1").size());
    }

    @Test
    public void theResponsiblePersonSignsInOnlyAgreedAndSigned() throws Exception {
        StubServer server = StubServer.shared();
        CentreCheckInActivity educator = SignedInApp.openMenuEntry(Host.signedIn("ben", "ben123"),
                R.string.menu_centre_check_in, CentreCheckInActivity.class);
        // ben's screen hides the responsible-person sign block, while anna's screen below shows
        // it.
        assertEquals(View.GONE, educator.findViewById(R.id.centre_check_in_ll_sign).getVisibility());
        // The educator's screen is closed before signing in as anna, so the second screen opens
        // under anna's account.
        Host.closeScreens();
        CentreCheckInActivity screen = SignedInApp.openMenuEntry(Host.signedIn("anna", "anna123"),
                R.string.menu_centre_check_in, CentreCheckInActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.centre_check_in_ll_sign).getVisibility());
        TextView signIn = screen.findViewById(R.id.centre_check_in_btn_rp_sign_in);

        SignedInApp.sign(screen.findViewById(R.id.centre_check_in_sv));
        // A signature alone leaves the sign-in button disabled. It becomes enabled only after the
        // agreement box is also ticked, so this order tests both conditions.
        assertFalse(signIn.isEnabled());
        screen.findViewById(R.id.centre_check_in_cb_agreement).performClick();
        assertTrue(signIn.isEnabled());

        signIn.performClick();
        // The click alone does not finish the sign-in: the upload runs here, and only then are the
        // screen finishing and the toast awaited.
        SignedInApp.runUpload();
        Host.waitUntil(screen::isFinishing);
        assertEquals("Now on duty", ShadowToast.getTextOfLatestToast());
        // The new responsible-person record is looked up by staff id s1 and must carry anna's full
        // name.
        assertEquals("Anna Smith", server.store.find("responsiblePersons", "staffId", "s1").get("staffName").getAsString());
    }
}
