package app.core.common.ui.widget.search;

/**
 * Told by a search box when its text changes, when a search is submitted and when the box is
 * cleared. The box calls the onSearch... methods; each passes on by default to the short name
 * (onTextChanged, onSubmit, onCleared), so a screen implements whichever set it likes.
 */
public interface SearchCallback {
    default void onSearchTextChanged(String filter) {
        onTextChanged(filter);
    }

    default void onSearchSubmitted(String filter) {
        onSubmit(filter);
    }

    default void onSearchCleared() {
        onCleared();
    }

    default void onTextChanged(String filter) {
    }

    default void onSubmit(String filter) {
    }

    default void onCleared() {
    }
}
