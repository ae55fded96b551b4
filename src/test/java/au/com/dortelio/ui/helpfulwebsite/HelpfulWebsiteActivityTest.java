/*
 * Robolectric tests that the first entry of two link lists opens where expected: a helpful website
 * opens in the app's own WebViewActivity, and a schooling online video opens in PreviewActivity
 * with its address passed as an extra. Both tests first sign in a parent account through the real
 * auth screen, then build the list activity directly.
 */
package au.com.dortelio.ui.helpfulwebsite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.browser.WebViewActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.preview.PreviewActivity;
import au.com.dortelio.ui.schoolingonline.SchoolingOnlineActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpfulWebsiteActivityTest {

    /**
     * Signs in by way of the launcher and the auth screen, then waits for the auth screen to
     * finish. The activities built afterwards are expected to see this signed-in user, and the
     * launcher and auth activities themselves are not used again.
     */
    private static void signIn() throws Exception {
        StubServer.shared();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "dan", "dan123");
        Host.waitUntil(auth::isFinishing);
    }

    /**
     * Lays the list out at 480 by 1600 so its first row exists as a child view, then taps that
     * row.
     */
    private static void tapFirst(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(0).performClick();
    }

    @Test
    public void aWebsiteOfTheCentreOpensInTheAppsWebView() throws Exception {
        signIn();
        HelpfulWebsiteActivity websites = Robolectric.buildActivity(HelpfulWebsiteActivity.class).setup().get();
        RecyclerView list = websites.findViewById(R.id.website_recycler_view);
        // Both lists must hold exactly two entries before the first one is tapped.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        tapFirst(list);

        WebViewActivity web = Host.follow(websites, WebViewActivity.class);
        WebView page = web.findViewById(R.id.web_view_wv);
        assertEquals("https://raisingchildren.net.au/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSchoolingOnlineVideoOpensInThePreview() throws Exception {
        signIn();
        SchoolingOnlineActivity schooling = Robolectric.buildActivity(SchoolingOnlineActivity.class).setup().get();
        RecyclerView list = schooling.findViewById(R.id.schooling_online_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        tapFirst(list);

        // Only the started intent is checked; PreviewActivity itself is never built in this test.
        Intent preview = shadowOf(schooling).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=ciS0oAlTnIk", preview.getStringExtra("intent_preview_media"));
    }
}
