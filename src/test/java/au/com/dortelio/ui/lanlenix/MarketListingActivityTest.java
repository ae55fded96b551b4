package au.com.dortelio.ui.lanlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.lanlenix.add.AddSellItemActivity;
import au.com.dortelio.ui.lanlenix.details.MarketItemDetailActivity;
import au.com.dortelio.ui.lanlenix.list.MarketListingActivity;
import au.com.dortelio.ui.main.MainActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MarketListingActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.shared();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "carol", "carol123");
        Host.waitUntil(auth::isFinishing);
    }

    @Test
    public void theListFiltersAndAnItemShowsItsDetailAndTakesAComment() {
        MarketListingActivity market = Robolectric.buildActivity(MarketListingActivity.class).setup().get();
        RecyclerView list = market.findViewById(R.id.buy_swap_sell_recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        market.onMenuItemClick(new RoboMenuItem(R.id.market_filter_free_item));
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(0).performClick();

        MarketItemDetailActivity detail = Host.follow(market, MarketItemDetailActivity.class);
        TextView title = detail.findViewById(R.id.market_detail_tv_title);
        Host.waitUntil(() -> "Wooden train set".equals(title.getText().toString()));
        assertEquals("2", ((TextView) detail.findViewById(R.id.market_detail_tv_viewed)).getText().toString());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.toolbar_btn_right).getVisibility());

        detail.findViewById(R.id.market_detail_btn_send).performClick();
        assertEquals(1, server.store.where("marketComments", "itemId", "m1").size());
        ((EditText) detail.findViewById(R.id.market_detail_edt_message)).setText("Yes, still here");
        detail.findViewById(R.id.market_detail_btn_send).performClick();
        Host.waitUntil(() -> detail.getComments().size() == 2);
        assertEquals("Carol Brown", server.store.where("marketComments", "itemId", "m1").get(1)
                .getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void anItemIsListedForSaleAndATitleIsRequired() {
        MarketListingActivity market = Robolectric.buildActivity(MarketListingActivity.class).setup().get();
        market.findViewById(R.id.toolbar_btn_right).performClick();
        AddSellItemActivity add = Host.follow(market, AddSellItemActivity.class);

        add.findViewById(R.id.toolbar_btn_right).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.add_market_item_edt_title)).getError());
        assertEquals(2, server.store.all("marketItems").size());

        ((EditText) add.findViewById(R.id.add_market_item_edt_title)).setText("Pram");
        add.findViewById(R.id.add_market_item_btn_price).performClick();
        add.pricePopup.performItemClick(2);
        EditText price = add.findViewById(R.id.add_market_item_tv_price);
        assertEquals("", price.getText().toString());
        price.setText("$40");
        add.findViewById(R.id.toolbar_btn_right).performClick();
        Host.waitUntil(add::isFinishing);
        assertEquals("$40", server.store.find("marketItems", "title", "Pram").get("price").getAsString());
    }
}
