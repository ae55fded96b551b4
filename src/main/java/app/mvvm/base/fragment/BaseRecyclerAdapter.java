/*
 * Base adapter whose row count is the size of its id list; subclasses bind the rows. initIds keeps
 * the caller's list itself without notifying, and context stays null until initContext runs.
 */
package app.mvvm.base.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter with one row for each id, and the screen it shows on. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<String> ids = new ArrayList<>();

    public void initContext(Context context) {
        this.context = context;
    }

    public void initIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }
}
