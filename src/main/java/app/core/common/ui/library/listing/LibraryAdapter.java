/*
 * Binds library entries to RecyclerView rows. The screen supplies the list through setItems, and
 * onCreateViewHolder inflates item_library. Holder looks up its four views once per row, and
 * onBindViewHolder fills them for each position. Each row's tap reports the bound entity, the
 * tapped view and the current adapter position to the ItemClickListener given at construction.
 */
package app.core.common.ui.library.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import au.com.dortelio.entity.LibraryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.common.adapter.ItemClickListener;

/** The library's items: cover, title, author and whether the item is out; a tap opens the item. */
public final class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.Holder> {
    private final ItemClickListener listener;
    /**
     * Null until setItems is called; getItemCount then reports 0, so no bind reads it.
     */
    private List<LibraryEntity> items;

    public LibraryAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<LibraryEntity> items) {
        // Keeps the caller's list itself, not a copy.
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LibraryEntity item = items.get(position);
        // Glide ties the load to the row's view, so a recycled row's earlier image request gives
        // way to this one.
        Glide.with(holder.itemView).load(item.getThumbnail()).into(holder.thumb);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        holder.status.setText(item.isChecked() ? R.string.library_borrowed : R.string.library_available);
        // The item is fixed at bind time, but the position is read when tapped, so it reflects
        // moves made since the bind.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(item, view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView author;
        final TextView status;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.item_library_imv_thumb);
            title = view.findViewById(R.id.item_library_tv_title);
            author = view.findViewById(R.id.item_library_tv_author);
            status = view.findViewById(R.id.item_library_tv_status);
        }
    }
}
