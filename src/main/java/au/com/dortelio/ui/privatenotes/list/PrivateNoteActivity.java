/*
 * Lists the private notes of one child, passed in the launching intent, and fetches them from the
 * API on a background thread for display in a vertical list with divider lines. initView reads the
 * child, wires the list and pull-to-refresh, then calls loadNotes. The toolbar's right button
 * opens the add-note screen for the same child, and a RESULT_OK coming back from it calls
 * loadNotes again. Each response goes to the presenter through a success or an error consumer.
 * showNotes rebuilds the adapter for whatever list it receives.
 */
package au.com.dortelio.ui.privatenotes.list;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.privatenotes.add.AddPrivateNoteActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import app.shared.core.ui.privatenotes.list.PrivateNoteAdapter;
import app.shared.core.ui.privatenotes.list.PrivateNotePresenter;
import app.shared.core.ui.privatenotes.list.PrivateNoteRefreshListener;
import app.shared.core.ui.privatenotes.list.PrivateNoteView;
import app.shared.core.ui.privatenotes.list.PrivateNotesErrorConsumer;
import app.shared.core.ui.privatenotes.list.PrivateNotesSuccessConsumer;
import app.casual.ui.view.DividerItemDecoration;
import au.com.dortelio.util.AppPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class PrivateNoteActivity extends BaseViewModelActivity<PrivateNoteView, PrivateNotePresenter>
        implements PrivateNoteView {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Set only in initView, after the intent extra is checked for null; loadNotes and
     * onRightButtonClick read it without a check.
     */
    public UserEntity mChild;

    @Override
    public int getLayoutId() {
        return R.layout.activity_private_notes;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // This runs before loadNotes, which reads presenter.view to show the loading state.
        attachView(this);

        // The field is assigned only once the extra is known to be non-null, so loadNotes and
        // onRightButtonClick can dereference mChild.
        UserEntity child = (UserEntity) getIntent().getSerializableExtra("intent_injury_child");
        // Without a child the screen closes at once, so no views are wired and no request is sent.
        if (child == null) {
            finish();
            return;
        } else {
            mChild = child;

            /* ----------------------------- setup recycler view ---------------------------- */
            RecyclerView recyclerView = findViewById(R.id.private_note_recycler_view);
            LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(
                    this, RecyclerView.VERTICAL, false);
            // Layouts without this id skip the list setup instead of failing.
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView
                        .addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_primary));
            }

            /* ----------------------------------- load ----------------------------------- */
            final SwipeRefreshLayout refreshLayout = findViewById(R.id.private_note_refresh);
            // The layout must supply private_note_refresh, because it is used here without a null
            // check.
            refreshLayout.setOnRefreshListener(new PrivateNoteRefreshListener(this));

            // This is the first fetch; later fetches come from pull-to-refresh and from a
            // successful add.
            loadNotes();
        }
    }

    @Override
    public void onRightButtonClick() {
        Intent intent = new Intent(this, AddPrivateNoteActivity.class);
        // This uses the same extra key that initView reads, so the add screen receives the same
        // child.
        intent.putExtra("intent_injury_child", mChild);
        // onActivityResult does not compare the request code, so any RESULT_OK reloads the list.
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    public final void loadNotes() {
        PrivateNotePresenter presenter = getViewModel();
        String childId = mChild.getId();
        // The loading indicator is shown only when a view is attached to the presenter.
        BaseView view = presenter.view;
        if (view != null) {
            view.showLoading();
        }
        // A new ApiProvider is built for each load.
        ApiService apiService = new ApiProvider().apiService;

        SharedPreferences preferences = AppPrefs.preferences;
        String centreId;
        // Each stored value falls back to an empty string when the preferences are not set up or
        // getString returns null; the request is still sent with those empty values.
        if (preferences == null || (centreId = preferences.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        preferences = AppPrefs.preferences;
        String userId;
        if (preferences == null || (userId = preferences.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        preferences = AppPrefs.preferences;
        String token;
        if (preferences == null || (token = preferences.getString("pref_user_tkn", "")) == null) {
            token = "";
        }

        // The call runs on the io scheduler and its results are delivered on the main thread, so
        // the consumers can update views.
        apiService.getPrivateNotes(centreId, userId, token, childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrivateNotesSuccessConsumer(presenter), new PrivateNotesErrorConsumer(presenter));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        findViewById(R.id.toolbar_btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_btn_right).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_add);
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(R.string.manage_staff_private_notes);
    }

    @Override
    public Class<PrivateNotePresenter> getViewModelClass() {
        return PrivateNotePresenter.class;
    }

    /* -------------------------------------------------------------------------- */
    /*                                    UI                                      */
    /* -------------------------------------------------------------------------- */
    /* ---------------------------------- notes --------------------------------- */

    @Override
    public void showNotes(final List<ReportEntity> notes) {
        // A new adapter is built on each call, which replaces the previous list completely rather
        // than merging with it.
        PrivateNoteAdapter noteAdapter = new PrivateNoteAdapter(this, notes);
        ((RecyclerView) findViewById(R.id.private_note_recycler_view)).setAdapter(noteAdapter);
    }

    /* -------------------------------------------------------------------------- */
    /*                                   result                                   */
    /* -------------------------------------------------------------------------- */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add leaves the current list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadNotes();
        }
    }

    /* -------------------------------------------------------------------------- */
    /*                              request codes                                 */
    /* -------------------------------------------------------------------------- */
    private static final int REQUEST_CODE_ADD = 1;

}
