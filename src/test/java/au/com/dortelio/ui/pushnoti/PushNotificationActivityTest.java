/*
 * Tests the staff push-notification composer opened from anna's menu. Sending needs a message and
 * a recipient chosen from a popup menu, and it asks for confirmation first; a confirmed send
 * finishes the screen and leaves a pushNotifications record on the stub server. The second test
 * walks the refusals: a missing message sets a field error, a missing recipient raises a dialog
 * that leads to the recipient menu, and a refused server call keeps the screen open with a toast.
 */
package au.com.dortelio.ui.pushnoti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationActivityTest {

    @Test
    public void staffSendANotificationToTheChosenRecipients() throws Exception {
        StubServer server = StubServer.shared();
        PushNotificationActivity push = SignedIn.open("anna", "anna123", R.string.menu_push_notification, PushNotificationActivity.class);
        EditText message = push.findViewById(R.id.push_edt_msg);
        message.setText("The centre closes at 3 pm today");
        // The 31-character message leaves the counter at 129.
        assertEquals("129", ((TextView) push.findViewById(R.id.push_tv_msg_count)).getText().toString());

        push.findViewById(R.id.push_rl_for).performClick();
        PopupMenu recipients = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with item 1, which the stored record below
        // shows as Parents.
        shadowOf(recipients).getOnMenuItemClickListener().onMenuItemClick(recipients.getMenu().getItem(1));
        push.findViewById(R.id.toolbar_btn_right).performClick();
        // Sending first shows a confirmation dialog, and its positive button starts the send.
        SignedIn.answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitUntil(push::isFinishing);

        JsonObject sent = server.store.find("pushNotifications", "messageFor", "Parents");
        assertEquals("The centre closes at 3 pm today", sent.get("message").getAsString());
        // The sender is stored by user id, s1 for anna.
        assertEquals("s1", sent.get("userId").getAsString());
    }

    @Test
    public void aNotificationNeedsAMessageAndRecipients() throws Exception {
        StubServer server = StubServer.shared();
        PushNotificationActivity push = SignedIn.open("anna", "anna123", R.string.menu_push_notification, PushNotificationActivity.class);
        push.findViewById(R.id.toolbar_btn_right).performClick();
        assertNotNull(((EditText) push.findViewById(R.id.push_edt_msg)).getError());

        ((EditText) push.findViewById(R.id.push_edt_msg)).setText("Hello");
        push.findViewById(R.id.toolbar_btn_right).performClick();
        // A message with no recipient raises a dialog asking who the notification is for.
        assertTrue(shadowOf(SignedIn.dialog()).getMessage().toString().contains("who the notification is for"));
        SignedIn.answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming that dialog opens the recipient menu, which the test waits for.
        Host.waitUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        assertFalse(push.isFinishing());
        assertEquals(0, server.store.all("pushNotifications").size());

        PopupMenu recipients = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(recipients).getOnMenuItemClickListener().onMenuItemClick(recipients.getMenu().getItem(0));
        // The next call to notifications/push is refused, so the confirmed send fails and the
        // screen shows an error toast instead of finishing.
        server.refuseNext("notifications/push");
        push.findViewById(R.id.toolbar_btn_right).performClick();
        SignedIn.answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitUntil(() -> "The notification could not be sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isFinishing());
    }
}
