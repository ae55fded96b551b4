/*
 * Shows a library item and its comments from one list of LibraryEntity records, where position 0
 * is the item and every later position is a comment. getItemViewType picks the row kind from the
 * position alone. onCreateViewHolder inflates the matching layout, and onBindViewHolder tells the
 * holders apart with instanceof and fills each from the entry at the same position. Both of the
 * item row's buttons go to one ItemClickListener, which can tell them apart only by the view it
 * receives. The list is kept by reference, not copied.
 */
package shared.app.core.ui.library.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import au.com.dortelio.entity.LibraryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.common.adapter.ItemClickListener;

/**
 * A library item's entries: the item first, with its cover, details, likes and its borrow and like
 * buttons (told to the listener), then one row for each comment.
 */
public final class LibraryEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 gets TYPE_ITEM, so the caller must put the item first; a list of one entry
     * shows the item with no comments.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_COMMENT = 1;
    private final ItemClickListener listener;
    private final List<LibraryEntity> entries;

    public LibraryEntriesAdapter(ItemClickListener listener, List<LibraryEntity> entries) {
        this.listener = listener;
        this.entries = entries;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ITEM : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == TYPE_ITEM
                ? new ItemHolder(inflater.inflate(R.layout.item_library_detail, parent, false))
                : new CommentHolder(inflater.inflate(R.layout.item_library_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LibraryEntity entry = entries.get(position);
        if (holder instanceof ItemHolder) {
            ItemHolder item = (ItemHolder) holder;
            Glide.with(holder.itemView).load(entry.getThumbnail()).into(item.thumb);
            item.title.setText(entry.getTitle());
            item.author.setText(entry.getAuthor());
            item.description.setText(entry.getDescription());
            // The like count is formatted into the library_likes string through the row's own
            // context.
            item.like.setText(holder.itemView.getContext().getString(R.string.library_likes, entry.getLikes()));
            // isChecked picks the label: a checked entry offers return, and any other offers
            // borrow.
            item.borrow.setText(entry.isChecked() ? R.string.library_return : R.string.library_borrow);
            // The position is read when the tap happens, not at bind time, while the entry is the
            // one bound to this row.
            item.borrow.setOnClickListener(view -> listener.onItemClick(entry, view, holder.getAdapterPosition()));
            item.like.setOnClickListener(view -> listener.onItemClick(entry, view, holder.getAdapterPosition()));
        } else {
            CommentHolder comment = (CommentHolder) holder;
            // A comment row reuses the entity's author as the commenter's name and its description
            // as the message.
            comment.name.setText(entry.getAuthor());
            comment.message.setText(entry.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;
        final TextView author;
        final TextView description;
        final Button borrow;
        final Button like;

        ItemHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.item_library_detail_imv_thumb);
            title = view.findViewById(R.id.item_library_detail_tv_title);
            author = view.findViewById(R.id.item_library_detail_tv_author);
            description = view.findViewById(R.id.item_library_detail_tv_description);
            borrow = view.findViewById(R.id.item_library_detail_btn_borrow);
            like = view.findViewById(R.id.item_library_detail_btn_like);
        }
    }

    static final class CommentHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView message;

        CommentHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_library_comment_tv_name);
            message = view.findViewById(R.id.item_library_comment_tv_message);
        }
    }
}
