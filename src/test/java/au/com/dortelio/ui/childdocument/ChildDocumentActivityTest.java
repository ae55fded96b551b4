/*
 * Covers the child documents list and its upload screen, both opened with intent extras naming
 * child c1, Emma Brown. One test lists Emma's single document, uploads a titled photo through the
 * upload screen and its started service, then checks both the store and a reopened list. Another
 * adds a PDF record to the store and checks that tapping it starts a web screen at the stub
 * server's media address. The last checks that a missing title or a missing file stops the upload
 * before any service starts.
 */
package au.com.dortelio.ui.childdocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.childdocument.add.UploadChildDocumentActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChildDocumentActivityTest {

    /**
     * Both screens read the child's id and name from these extras, and the name becomes part of
     * the toolbar title.
     */
    private static Intent forEmma() {
        return new Intent().putExtra("intent_injury_child", "c1").putExtra("intent_injury_child_name", "Emma Brown");
    }

    /**
     * Builds a fresh documents screen on each call and returns once its list has an adapter. A
     * call made after an upload therefore shows the stored data again.
     */
    private static ChildDocumentActivity openDocuments() {
        ChildDocumentActivity documents = Robolectric.buildActivity(ChildDocumentActivity.class, forEmma()).setup().get();
        RecyclerView list = documents.findViewById(R.id.child_document_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null);
        return documents;
    }

    @Test
    public void listsTheChildsDocumentsAndUploadsANewOne() throws Exception {
        StubServer server = StubServer.shared();
        Host.signedIn("carol", "carol123");
        ChildDocumentActivity documents = openDocuments();
        assertEquals("Emma Brown's Documents", ((TextView) documents.findViewById(R.id.toolbar_txt_title)).getText().toString());
        RecyclerView list = documents.findViewById(R.id.child_document_recycler_view);
        // Emma starts with one document in the stub store.
        assertEquals(1, list.getAdapter().getItemCount());

        documents.findViewById(R.id.toolbar_btn_right).performClick();
        // The toolbar's right button is the add action, and the upload screen it starts is picked
        // up here.
        UploadChildDocumentActivity upload = Host.follow(documents, UploadChildDocumentActivity.class);
        ((EditText) upload.findViewById(R.id.upload_child_document_tv_title)).setText("Immunisation record");
        Host.pickPhoto(upload, R.id.upload_child_document_imv_media);
        upload.findViewById(R.id.toolbar_btn_right).performClick();
        Host.runStartedServices();
        // The services run first, and only then is the screen expected to close and show the
        // uploaded toast.
        Host.waitUntil(upload::isFinishing);
        assertEquals(upload.getString(R.string.document_uploaded), ShadowToast.getTextOfLatestToast());

        JsonArray stored = server.store.where("childDocuments", "title", "Immunisation record");
        assertEquals("c1", stored.get(0).getAsJsonObject().get("childId").getAsString());
        // Reopening the list shows a second document, the one just uploaded.
        RecyclerView reopened = openDocuments().findViewById(R.id.child_document_recycler_view);
        assertEquals(2, reopened.getAdapter().getItemCount());
    }

    @Test
    public void aPdfDocumentOpensAtItsMediaAddress() throws Exception {
        StubServer server = StubServer.shared();
        JsonObject plan = new JsonObject();
        plan.addProperty("centreId", "1");
        plan.addProperty("childId", "c1");
        plan.addProperty("title", "Allergy plan");
        plan.addProperty("mediaUrl", "image/staffdocuments/jennys/plan.pdf");
        // The record is added before signing in, so the list loaded later shows it alongside
        // Emma's existing document.
        server.store.add("childDocuments", plan);
        Host.signedIn("anna", "anna123");
        RecyclerView list = openDocuments().findViewById(R.id.child_document_recycler_view);
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        List<String> rows = Host.rows(list);
        // Row order is not assumed: the PDF's row, index 0 or 1, is chosen by its title.
        int row = rows.get(0).contains("Allergy plan") ? 0 : 1;
        SignedInApp.tapRow(list, row);
        Intent web = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // The web screen receives the media path appended to the stub server's media files
        // address.
        assertEquals("http://127.0.0.1:8089/media/files/image/staffdocuments/jennys/plan.pdf", web.getStringExtra("intent_web_url"));
    }

    @Test
    public void refusesADocumentWithoutTitleOrFile() throws Exception {
        StubServer.shared();
        Host.signedIn("carol", "carol123");
        UploadChildDocumentActivity upload = Robolectric.buildActivity(UploadChildDocumentActivity.class, forEmma()).setup().get();
        EditText title = upload.findViewById(R.id.upload_child_document_tv_title);

        upload.findViewById(R.id.toolbar_btn_right).performClick();
        // With an empty title, the first click only sets the field error.
        assertEquals(upload.getString(R.string.msg_field_required), title.getError().toString());
        title.setText("Immunisation record");
        upload.findViewById(R.id.toolbar_btn_right).performClick();
        // With a title but no file, the second click shows a toast instead. No upload service is
        // started in either case.
        assertEquals(upload.getString(R.string.please_attach_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
