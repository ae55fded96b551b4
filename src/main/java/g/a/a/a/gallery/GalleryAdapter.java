/*
 * Binds MediaEntity items into a grid and keeps the selection on the items themselves, through
 * their selected flag, not in the adapter. A tap flips the flag (in single mode it clears the
 * others first), redraws every row and then calls the listener. selectedItems reads the flags back
 * in list order.
 */
package g.a.a.a.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.common.adapter.ItemClickListener;

/**
 * The gallery grid: a thumbnail for each media item, ticked when selected. A tap toggles the
 * item's selection (with single selection, it becomes the only one) and is passed to the listener.
 */
public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    private final Context context;
    private final boolean isSingle;
    private final ItemClickListener listener;
    /**
     * Shared with the caller, so selection changes are written into these same objects.
     */
    private List<MediaEntity> items;

    public GalleryAdapter(Context context, List<MediaEntity> items, boolean isSingle, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.isSingle = isSingle;
        this.listener = listener;
    }

    public List<MediaEntity> getItems() {
        return items;
    }

    public void setItems(List<MediaEntity> items) {
        this.items = items;
    }

    /**
     * Returns a new list of the flagged items in list order, or an empty one when there are no
     * items.
     */
    public List<MediaEntity> selectedItems() {
        List<MediaEntity> selected = new ArrayList<>();
        if (items != null) {
            for (MediaEntity item : items) {
                if (item.getSelected()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaEntity item = items.get(position);
        Glide.with(context).load(item.getThumbnail()).centerCrop().into(holder.image);
        // Images show no label, and any other type, such as video or audio, shows its type text.
        holder.type.setText("image".equals(item.getMediaType()) ? "" : item.getMediaType());
        holder.check.setVisibility(item.getSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> {
            // Read when the tap happens, so a row bound earlier still toggles the item's current
            // state.
            boolean selected = !item.getSelected();
            // Only when selecting: in single mode every item is cleared first, so picking B after
            // A leaves only B. Tapping the selected item deselects it and leaves the others as
            // they are.
            if (isSingle && selected) {
                for (MediaEntity other : items) {
                    other.setSelected(false);
                }
            }
            item.setSelected(selected);
            // Every row is redrawn, because single mode may have cleared the tick on another row.
            notifyDataSetChanged();
            // The listener is told after the flags change, so it sees the new selection.
            listener.onItemClick(item, view, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView type;
        final ImageView check;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.item_gallery_imv);
            type = view.findViewById(R.id.item_gallery_tv_type);
            check = view.findViewById(R.id.item_gallery_imv_check);
        }
    }
}
