/*
 * Drives the family-invite screen as a signed-in parent, through the menu entry "Invite family
 * members", with a stub server behind it. A first submit without an email is expected to fail with
 * a toast and store nothing. A second submit with the email added closes the screen. The stored
 * invite then shows the parent id, the chosen relationship and a default access level.
 */
package au.com.dortelio.ui.invitefamilymembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteMembersActivityTest {

    @Test
    public void aParentInvitesAFamilyMemberWhoNeedsAnEmail() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("carol", "carol123");
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        // The entry is picked by its visible title, so get() throws if no menu entry has exactly
        // that title.
        menu.open(menu.entries().stream().filter(entry -> entry.getTitle().equals("Invite family members")).findFirst().get());
        InviteMembersActivity invite = Host.follow(home, InviteMembersActivity.class);
        ((EditText) invite.findViewById(R.id.invite_members_edt_first_name)).setText("Joan");
        ((EditText) invite.findViewById(R.id.invite_members_edt_surname)).setText("Brown");
        ((Spinner) invite.findViewById(R.id.invite_members_spn_relationship)).setSelection(2);

        invite.findViewById(R.id.toolbar_btn_right).performClick();
        // Only first name, surname and relationship are set here, so the screen is expected to
        // show the booking_error string and stay open.
        Host.waitUntil(() -> invite.getString(R.string.booking_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
        assertEquals(0, server.store.all("familyInvites").size());

        ((EditText) invite.findViewById(R.id.invite_members_edt_email)).setText("joan@example.com");
        invite.findViewById(R.id.toolbar_btn_right).performClick();
        Host.waitUntil(invite::isFinishing);
        assertEquals(invite.getString(R.string.family_member_invited), ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store.find("familyInvites", "email", "joan@example.com");
        // Neither the parent id nor the access level is typed on the form, so both come from the
        // signed-in user and the screen's defaults; spinner position 2 is expected to store as
        // "Grandparent".
        assertEquals("p1", stored.get("parentId").getAsString());
        assertEquals("Grandparent", stored.get("relationship").getAsString());
        assertEquals("Full access", stored.get("access").getAsString());
    }
}
