/*
 * Binds a list of MarketEntity to item_buy_swap_sell rows and forwards taps to an
 * ItemClickListener. The list is held by reference and not copied, so replaceAll only swaps it,
 * and the rows change only once the adapter is notified. A null list counts as empty for
 * getItemCount and getItems, while getDataSet returns it as it is.
 */
package app.shared.main.ui.market.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper2;
import au.com.dortelio.entity.MarketEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.common.adapter.ItemClickListener;
import au.com.dortelio.util.AppPrefs;

/**
 * The market's items: first picture, title and price. The lister's own items have an edit button;
 * a tap on it or on the row goes to the listener with the view tapped.
 */
public final class MarketListingAdapter extends RecyclerView.Adapter<MarketListingAdapter.Holder> {
    private final ItemClickListener listener;
    private List<MarketEntity> dataSet;

    public MarketListingAdapter(ItemClickListener listener, List<MarketEntity> items) {
        this.listener = listener;
        this.dataSet = items;
    }

    public List<MarketEntity> getDataSet() {
        return dataSet;
    }

    public List<MarketEntity> getItems() {
        // A new empty list on null, so changes to it never reach the adapter.
        return dataSet == null ? new ArrayList<>() : dataSet;
    }

    public void replaceAll(List<MarketEntity> items) {
        this.dataSet = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_swap_sell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // dataSet is not null here: getItemCount returns 0 for a null list, so no row is bound
        // then.
        MarketEntity item = dataSet.get(position);
        // mediaurl holds comma-separated entries and only the first is shown, e.g. "a.jpg,b.jpg"
        // gives "a.jpg"; a null value gives no entry.
        String media = item.getMediaurl() == null ? "" : item.getMediaurl().split(",")[0];
        // With no entry Glide gets null instead of getImageUrl's bare media/files/ folder address.
        Glide.with(holder.itemView).load(media.isEmpty() ? null : DialogHelper2.INSTANCE.getImageUrl(media, 0)).centerCrop().into(holder.image);
        holder.title.setText(item.getTitle());
        holder.price.setText(item.getPrice());
        // The signed-in user's id, read on every bind; it falls back to the default when
        // preferences are not loaded.
        String userId = AppPrefs.preferences == null ? "" : AppPrefs.preferences.getString("pref_user_id", "");
        // Visibility is set both ways on every bind, so a recycled row never keeps a stale edit
        // button from another item.
        holder.edit.setVisibility(userId.equals(item.getUserId()) ? View.VISIBLE : View.GONE);
        // getAdapterPosition is read at tap time, not at bind time, so it stays right after rows
        // move. The view passed lets the listener tell the edit button from the row.
        holder.edit.setOnClickListener(view -> listener.onItemClick(item, view, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(item, view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final ImageButton edit;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.item_buy_swap_sell_imv);
            title = view.findViewById(R.id.item_buy_swap_sell_tv_title);
            price = view.findViewById(R.id.item_buy_swap_sell_tv_price);
            edit = view.findViewById(R.id.item_buy_swap_sell_btn_edit);
        }
    }
}
