/*
 * Gives each added presenter the next number as its id, "1" first, then "2" and so on. All three
 * methods lock on the same object, so ids stay distinct across threads. get or remove of an
 * unknown or null id finds nothing and changes nothing.
 */
package app.core.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the screens' presenters by id, so that a presenter outlives its activity or fragment when
 * that is recreated (rotation), and is dropped when the screen finishes.
 */
public final class PresenterInstance {
    private final Map<String, BasePresenter<?>> presenters = new HashMap<>();
    private int lastId;

    public synchronized String add(BasePresenter<?> presenter) {
        String id = String.valueOf(++lastId);
        presenters.put(id, presenter);
        return id;
    }

    public synchronized BasePresenter<?> get(String id) {
        return presenters.get(id);
    }

    public synchronized void remove(String id) {
        presenters.remove(id);
    }
}
