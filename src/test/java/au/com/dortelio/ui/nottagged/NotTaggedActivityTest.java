/*
 * Lists the children that no timeline post tags, as staff member anna. While every post carries
 * tags, the screen opened from the home popup shows its empty view. After the store clears the
 * tags of post t2, a newly built instance loads the two children from that post and shows their
 * count in the title.
 */
package au.com.dortelio.ui.nottagged;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotTaggedActivityTest {

    @Test
    public void listsTheChildrenThatNoPostTags() throws Exception {
        StubServer server = StubServer.shared();
        MainActivity home = Host.signedIn("anna", "anna123");
        Host.tapPopupItem(home, R.drawable.ic_popup_not_tag);
        NotTaggedActivity allTagged = Host.follow(home, NotTaggedActivity.class);
        // The empty view turning visible marks a finished load that found no untagged children.
        Host.waitUntil(() -> allTagged.findViewById(R.id.not_tagged_empty).getVisibility() == View.VISIBLE);

        JsonObject untag = new JsonObject();
        untag.add("tags", new JsonArray());
        // Only the tags field of post t2 is replaced, with an empty array, so that post's children
        // count as untagged.
        server.store.update("timeline", "id", "t2", untag);
        // A new instance is built so the list loads again after the store change; the first screen
        // already holds its empty result.
        NotTaggedActivity notTagged = Robolectric.buildActivity(NotTaggedActivity.class).setup().get();
        RecyclerView list = notTagged.findViewById(R.id.not_tagged_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Finn Brown | Koalas", "Harry Green | Koalas"), Host.rows(list));
        // The title carries the number of listed children, 2 here.
        assertEquals("Not tagged - #2", ((TextView) notTagged.findViewById(R.id.toolbar_txt_title)).getText().toString());
    }
}
