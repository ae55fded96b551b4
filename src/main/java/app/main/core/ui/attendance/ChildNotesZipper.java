/*
 * Flattens the per-child note lists that a zip hands over as an array.
 */
package app.main.core.ui.attendance;

import java.util.ArrayList;
import java.util.List;

import au.com.dortelio.entity.BaseEntity;
import io.reactivex.functions.Function;

/** Joins the notes of each child, in the children's order, into one list. */
public final class ChildNotesZipper implements Function<Object[], List<BaseEntity>> {
    /**
     * Shared, as it holds no state.
     */
    public static final ChildNotesZipper INSTANCE = new ChildNotesZipper();

    @Override
    @SuppressWarnings("unchecked")
    public List<BaseEntity> apply(Object[] results) {
        List<BaseEntity> notes = new ArrayList<>();
        // Each result must be a list of notes: lists [a, b], [] and [c] give [a, b, c], and an
        // empty array gives an empty list.
        for (Object result : results) {
            notes.addAll((List<BaseEntity>) result);
        }
        return notes;
    }
}
