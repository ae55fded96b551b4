/*
 * Wraps an inflated CustomEditText and clear button and turns their events into SearchCallback
 * calls. Each text change gives either onSearchTextChanged or onSearchCleared, and the search key
 * or Enter gives onSearchSubmitted with the current text. The callback is read when an event
 * happens, so it can be set or swapped at any time; events while it is null are dropped, not
 * queued.
 */
package au.com.dortelio.ui.view.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import app.core.common.ui.widget.search.SearchCallback;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.view.CustomEditText;

/**
 * A search box: a text field and a clear button. Typing reports the text to the callback, the
 * keyboard's search action submits it, and emptying the field (by the clear button or by
 * deleting) reports it cleared.
 */
public class SearchView extends LinearLayout {
    private final CustomEditText searchView;
    private SearchCallback callback;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        searchView = findViewById(R.id.search_view_edt_search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before setCallback is not reported afterwards.
                if (callback == null) {
                    return;
                }
                // Every edit lands here, programmatic ones included, such as setText through
                // getSearchView. Deleting the last character and the clear button both arrive as
                // length 0.
                if (s.length() == 0) {
                    callback.onSearchCleared();
                } else {
                    callback.onSearchTextChanged(s.toString());
                }
            }
        });
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // event may be null for a soft-keyboard action, so it is null-checked. Only a hardware
            // Enter going down counts; its key-up returns false, so one press submits once.
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enterPressed) {
                return false;
            }
            // Even an empty text is submitted. true is returned without a callback too, so the
            // keyboard treats the action as handled.
            if (callback != null) {
                callback.onSearchSubmitted(getSearchText());
            }
            return true;
        });
        // Clearing goes through setText, so the watcher above reports onSearchCleared; no separate
        // call is needed.
        findViewById(R.id.search_view_btn_clear).setOnClickListener(v -> searchView.setText(""));
    }

    /** The search text field. */
    public CustomEditText getSearchView() {
        return searchView;
    }

    public String getSearchText() {
        return String.valueOf(searchView.getText());
    }

    public CharSequence getSearchHint() {
        return searchView.getHint();
    }

    public void setSearchHint(CharSequence hint) {
        searchView.setHint(hint);
    }

    public SearchCallback getCallback() {
        return callback;
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }
}
