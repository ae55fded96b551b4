/*
 * Runs the buy-swap-sell market screens against a stub server as the signed-in parent "carol". The
 * tests cover the list, its free filter and its paging, the item detail with image, view count and
 * comments, and the add-item form with its validation, price popup and mixed media upload. The
 * list only creates row views after an explicit measure and layout, so the tests do this before
 * they click or read rows.
 */
package au.com.dortelio.ui.lanlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.SignedIn;
import au.com.dortelio.ui.SignedInApp;
import au.com.dortelio.ui.lanlenix.add.AddSellItemActivity;
import au.com.dortelio.ui.lanlenix.details.MarketItemDetailActivity;
import au.com.dortelio.ui.lanlenix.list.MarketListingActivity;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MarketListingActivityTest {
    /**
     * Shared stub server, taken in signIn before each test; its store is both seeded data and the
     * place results are checked.
     */
    private StubServer server;

    /**
     * Goes launcher to auth screen and signs in, then waits for the auth screen to finish, so
     * every test starts signed in.
     */
    @Before
    public void signIn() throws Exception {
        server = StubServer.shared();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "carol", "carol123");
        Host.waitUntil(auth::isFinishing);
    }

    @Test
    public void theListFiltersAndAnItemShowsItsDetailAndTakesAComment() throws Exception {
        JsonObject photo = new JsonObject();
        photo.addProperty("mediaurl", "image/jennys/market/train.jpg");
        // Gives item m1 a relative media path so the detail screen has an image to load; the URL
        // check further down expects this path under the stub media address.
        server.store.update("marketItems", "id", "m1", photo);
        MarketListingActivity market = Robolectric.buildActivity(MarketListingActivity.class).setup().get();
        RecyclerView list = market.findViewById(R.id.buy_swap_sell_recycler_view);
        // The adapter is attached only once the first load returns, so the wait checks for null
        // before counting the two stored items.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The free filter is expected to leave one of the two items.
        market.onMenuItemClick(new RoboMenuItem(R.id.market_filter_free_item));
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Without a measure and layout the RecyclerView has no child views and getChildAt(0)
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(0).performClick();

        MarketItemDetailActivity detail = Host.follow(market, MarketItemDetailActivity.class);
        TextView title = detail.findViewById(R.id.market_detail_tv_title);
        Host.waitUntil(() -> "Wooden train set".equals(title.getText().toString()));
        // Opening the detail is expected to show the view count as "2".
        assertEquals("2", ((TextView) detail.findViewById(R.id.market_detail_tv_viewed)).getText().toString());
        // Laying out the whole decor view makes the image list bind its first thumbnail, which
        // attaches a Glide request to the view's tag.
        SignedInApp.layout(detail.getWindow().getDecorView());
        View thumbnail = ((RecyclerView) detail.findViewById(R.id.market_detail_imv)).getChildAt(0);
        Object request = thumbnail.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The Glide request keeps the loaded address in a private "model" field, so reflection is
        // the only way to read which URL the thumbnail asks for.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("http://127.0.0.1:8089/media/files/image/jennys/market/train.jpg", model.get(request));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.toolbar_btn_right).getVisibility());

        // Sending with an empty message adds nothing, so m1 still has only its one seeded comment.
        detail.findViewById(R.id.market_detail_btn_send).performClick();
        assertEquals(1, server.store.where("marketComments", "itemId", "m1").size());
        ((EditText) detail.findViewById(R.id.market_detail_edt_message)).setText("Yes, still here");
        detail.findViewById(R.id.market_detail_btn_send).performClick();
        Host.waitUntil(() -> detail.getComments().size() == 2);
        // The new comment is second in store order, and its userName is expected to be the
        // signed-in user's full name, not what was typed.
        assertEquals("Carol Brown", server.store.where("marketComments", "itemId", "m1").get(1)
                .getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void theNextPageAddsToTheListAFilterWithoutItemsEmptiesItAndAFirstCommentShows() throws Exception {
        // Adds 20 copies of m2 with ids x0 to x19 and distinct descending postDate values, so the
        // store holds 22 items and the first page of 20 is full.
        for (int i = 0; i < 20; i++) {
            JsonObject item = server.store.find("marketItems", "id", "m2").deepCopy();
            item.addProperty("id", "x" + i);
            item.addProperty("postDate", 1796000000000L - i);
            server.store.add("marketItems", item);
        }
        MarketListingActivity market = Robolectric.buildActivity(MarketListingActivity.class).setup().get();
        RecyclerView list = market.findViewById(R.id.buy_swap_sell_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        List<String> inserted = new ArrayList<>();
        // Records every range insert as "start+count", so the assertion below can tell an appended
        // page from a full reload.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Scrolling far past the end triggers the next page load.
        list.scrollBy(0, 100000);
        Host.waitUntil(() -> market.getItems().size() == 22);
        // Exactly one insert, of the 2 remaining items at position 20, shows the second page was
        // appended to the 20 already shown.
        assertEquals(List.of("20+2"), inserted);

        JsonObject price = new JsonObject();
        price.addProperty("price", "$5");
        // With a price on m1 the free filter matches nothing, since the copies are of m2; the list
        // must empty rather than keep the old rows.
        server.store.update("marketItems", "id", "m1", price);
        market.onMenuItemClick(new RoboMenuItem(R.id.market_filter_free_item));
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 0);

        // The detail screen reads its item id from the extra "intent_curriculum_program_id".
        MarketItemDetailActivity detail = Robolectric.buildActivity(MarketItemDetailActivity.class,
                new Intent().putExtra("intent_curriculum_program_id", "m2")).setup().get();
        Host.waitUntil(() -> "Rain jacket size 4".equals(((TextView) detail.findViewById(R.id.market_detail_tv_title)).getText().toString()));
        ((EditText) detail.findViewById(R.id.market_detail_edt_message)).setText("Which colour is it?");
        detail.findViewById(R.id.market_detail_btn_send).performClick();
        RecyclerView comments = detail.findViewById(R.id.details_recycler_view);
        // The first comment on m2 must show in the comment list, whose adapter may not exist until
        // the item loads.
        Host.waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anItemIsListedForSaleAndATitleIsRequired() throws Exception {
        MarketListingActivity market = Robolectric.buildActivity(MarketListingActivity.class).setup().get();
        market.findViewById(R.id.toolbar_btn_right).performClick();
        AddSellItemActivity add = Host.follow(market, AddSellItemActivity.class);

        // An empty title sets an error on the field and stores nothing, so the store still holds
        // its 2 seeded items.
        add.findViewById(R.id.toolbar_btn_right).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.add_market_item_edt_title)).getError());
        assertEquals(2, server.store.all("marketItems").size());

        ((EditText) add.findViewById(R.id.add_market_item_edt_title)).setText("Pram");
        add.findViewById(R.id.add_market_item_btn_price).performClick();
        // Popup option 2 leaves the price field empty, so a price can be typed.
        add.pricePopup.performItemClick(2);
        EditText price = add.findViewById(R.id.add_market_item_tv_price);
        assertEquals("", price.getText().toString());
        price.setText("$40");
        add.findViewById(R.id.add_market_item_ll_media).performClick();
        // Tapping the media area starts a picker for result; the test answers it with one large
        // photo and one content PDF under "intent_injury_media".
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_injury_media",
                new ArrayList<>(List.of(largePhoto(add), pickedPdf(add)))));
        add.findViewById(R.id.toolbar_btn_right).performClick();
        // The save only completes once SignedIn.runUpload has run for this screen, and only then
        // does the screen finish.
        SignedIn.runUpload(add);
        Host.waitUntil(add::isFinishing);
        JsonObject pram = server.store.find("marketItems", "title", "Pram");
        assertEquals("$40", pram.get("price").getAsString());
        // Both uploaded files are stored in one comma-separated mediaurl, so splitting gives 2
        // parts.
        assertEquals(2, pram.get("mediaurl").getAsString().split(",").length);
    }

    /** A 2400x1800 photo over the 2,000,000 bytes above which uploads are compressed first. */
    private static MediaEntity largePhoto(Activity screen) throws Exception {
        // Random pixels from a fixed seed of 1 compress poorly as JPEG and give the same file on
        // every run, so the file exceeds 2,000,000 bytes.
        BufferedImage image = new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1800; y++) {
            for (int x = 0; x < 2400; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(screen.getCacheDir(), "large.jpg");
        ImageIO.write(image, "jpg", file);
        // If the JPEG came out smaller, the test would not reach the compression path at all.
        assertTrue(file.length() > 2000000);
        MediaEntity photo = new MediaEntity();
        photo.setMediaType("image");
        photo.setData(file.getPath());
        photo.setThumbnail(Uri.fromFile(file).toString());
        return photo;
    }

    /** A PDF as the system picker gives it: a content address, not a file. */
    private static MediaEntity pickedPdf(Activity screen) {
        Uri uri = Uri.parse("content://documents/plan.pdf");
        // Registering a stream on the shadow content resolver lets the upload open this content
        // URI and read these bytes; without it, opening the address would fail.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        MediaEntity pdf = new MediaEntity();
        pdf.setMediaType("pdf");
        pdf.setData(uri.toString());
        pdf.setThumbnail(uri.toString());
        return pdf;
    }
}
