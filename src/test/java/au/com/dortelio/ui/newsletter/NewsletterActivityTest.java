/*
 * Checks, as carol, that the newsletter list shows its entries, that tapping one opens the in-app
 * browser on the file's server URL, and that the stub server then records one read for that
 * document under her user id.
 */
package au.com.dortelio.ui.newsletter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedIn;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsletterActivityTest {

    @Test
    public void parentsOpenANewsletterAndTheReadIsTracked() throws Exception {
        StubServer server = StubServer.shared();
        NewsletterActivity newsletters = SignedIn.open("carol", "carol123", R.string.menu_newsletters, NewsletterActivity.class);
        RecyclerView list = newsletters.findViewById(R.id.newsletter_recycler_view);
        // The list fills asynchronously, so the test polls until both stub newsletters are bound
        // before reading row 1.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Spring newsletter", ((TextView) SignedIn.row(list, 1)).getText().toString());

        SignedIn.tap(list, 1);
        Intent document = shadowOf(newsletters).getNextStartedActivity();
        assertEquals("au.com.dortelio.ui.browser.WebViewActivity", document.getComponent().getClassName());
        // The expected URL is the stub server's media files base followed by the newsletter's
        // relative path.
        assertEquals("http://127.0.0.1:8089/media/files/newsletters/spring.pdf", document.getStringExtra("intent_web_url"));
        // The read is recorded some time after the tap, so the test waits for exactly one stored
        // read instead of checking at once.
        Host.waitUntil(() -> server.store.all("newsletterReads").size() == 1);
        JsonObject read = server.store.find("newsletterReads", "documentId", "nl2");
        assertEquals("p1", read.get("userId").getAsString());
    }
}
