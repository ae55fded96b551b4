/*
 * Shows the children with dietary requirements, one row each with name, room and requirements, and
 * passes a tapped row's child to the listener. The list is kept as given, not copied, so changes
 * to it must be followed by notifying the adapter.
 */
package app.common.core.ui.dietary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.common.adapter.ItemClickListener;

/** The children with dietary requirements: a row each with the child, the room and the requirements. */
public final class DietaryAdapter extends RecyclerView.Adapter<DietaryAdapter.DietaryHolder> {
    public final ItemClickListener listener;
    public final List<UserEntity> children;

    public DietaryAdapter(ItemClickListener listener, List<UserEntity> children) {
        this.listener = listener;
        this.children = children;
    }

    /**
     * Looks up the row's three text views once, so binding does not search the layout again.
     */
    static final class DietaryHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView room;
        final TextView requirements;

        DietaryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_dietary_tv_name);
            room = view.findViewById(R.id.item_dietary_tv_room);
            requirements = view.findViewById(R.id.item_dietary_tv_requirements);
        }
    }

    @Override
    public DietaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new DietaryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dietary, parent, false));
    }

    @Override
    public void onBindViewHolder(DietaryHolder holder, int position) {
        UserEntity child = children.get(position);
        holder.name.setText(child.getName());
        holder.room.setText(child.getRoomName());
        // Joins the tag texts with a comma and a space: tags "Nuts" and "Eggs" give "Nuts, Eggs".
        // Null or empty tags leave the field blank.
        StringBuilder requirements = new StringBuilder();
        if (child.getTags() != null) {
            for (UserEntity.TagEntity tag : child.getTags()) {
                requirements.append(requirements.length() == 0 ? "" : ", ").append(tag.getTag());
            }
        }
        holder.requirements.setText(requirements);
        // The position passed is the one this row was bound at.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(child, view, position));
    }

    @Override
    public int getItemCount() {
        return children.size();
    }
}
