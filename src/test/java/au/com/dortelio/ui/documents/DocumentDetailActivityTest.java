/*
 * Robolectric test that follows a parent account through a document from end to end: signing in
 * through the auth screen, opening a document from the menu, acknowledging it and sending feedback
 * on it. Each screen is reached by following the activity the previous one started. After each
 * action the shared server store is read to check what was saved. The feedback step also checks
 * that an empty message is refused before a filled one is sent.
 */
package au.com.dortelio.ui.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.documents.details.DocumentDetailActivity;
import au.com.dortelio.ui.feedback.FeedbackActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.menu.MenuFragment;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityTest {

    @Test
    public void aParentReadsAcknowledgesAndGivesFeedbackOnADocument() throws Exception {
        StubServer server = StubServer.shared();
        // Starting from the launcher instead of Host.signedIn exercises the real sign-in path,
        // which leads to the auth screen.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "carol", "carol123");
        Host.waitUntil(auth::isFinishing);
        MainActivity home = Host.follow(auth, MainActivity.class);
        MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_fm_menu);
        // The menu's document list must hold two documents for this account before an entry is
        // opened.
        Host.waitUntil(() -> menu.getDocuments().size() == 2);

        MenuFragment.MenuEntry entry = menu.entries().stream()
                .filter(it -> it.getTitle().equals("Sun protection policy")).findFirst().get();
        menu.open(entry);
        DocumentDetailActivity document = Host.follow(home, DocumentDetailActivity.class);
        // The test polls until the toolbar shows the document's title before it reads the web
        // view.
        Host.waitUntil(() -> "Sun protection policy".equals(
                ((android.widget.TextView) document.findViewById(R.id.toolbar_txt_title)).getText().toString()));
        WebView page = document.findViewById(R.id.document_detail_wv);
        assertEquals("http://127.0.0.1:8089/media/files/documents/jennys/sun.html", shadowOf(page).getLastLoadedUrl());
        RecyclerView files = document.findViewById(R.id.document_detail_rev_medias);
        assertEquals(2, files.getAdapter().getItemCount());

        // On this screen the filter button is the acknowledge action, and it is expected to hide
        // itself once the acknowledgement is saved.
        document.findViewById(R.id.toolbar_btn_filter).performClick();
        Host.waitUntil(() -> document.findViewById(R.id.toolbar_btn_filter).getVisibility() == View.GONE);
        JsonObject acknowledged = server.store.find("documents", "docId", "d2");
        // Index 1 of the track array is expected to hold the new acknowledgement, after the entry
        // already in the store.
        assertEquals("p1", acknowledged.getAsJsonArray("track").get(1).getAsJsonObject().get("userId").getAsString());

        document.findViewById(R.id.toolbar_btn_right).performClick();
        Intent toFeedback = shadowOf(document).getNextStartedActivity();
        // Feedback type 2 is the value the document screen must pass; 0 is only the default
        // returned when the extra is missing.
        assertEquals(2, toFeedback.getIntExtra("intent_feedback_type", 0));
        // The feedback activity is built from the captured intent, so it receives the same extras
        // the document screen set.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, toFeedback).setup().get();
        feedback.findViewById(R.id.toolbar_btn_right).performClick();
        // Tapping send with an empty message must set an error on the message field.
        assertNotNull(((EditText) feedback.findViewById(R.id.feedback_edt_message)).getError());
        ((EditText) feedback.findViewById(R.id.feedback_edt_message)).setText("Could hats be labelled?");
        feedback.findViewById(R.id.toolbar_btn_right).performClick();
        Host.waitUntil(feedback::isFinishing);
        // The sent feedback is found by the document id it targets, and it must be marked as being
        // about a document.
        JsonObject sent = server.store.find("feedback", "targetId", "d2");
        assertEquals("Could hats be labelled?", sent.get("feedback").getAsString());
        assertEquals("document", sent.get("about").getAsString());
    }
}
