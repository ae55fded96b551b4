/*
 * Contract for receiving search box events; the calls that carry text pass the current query as
 * filter.
 */
package app.core.common.ui.widget.search;

/** Told by the search box when its text changes, when a search is submitted and when it is cleared. */
public interface SearchCallback {
    void onSearchTextChanged(String filter);

    void onSearchSubmitted(String filter);

    void onSearchCleared();
}
