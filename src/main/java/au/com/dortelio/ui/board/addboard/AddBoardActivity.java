/*
 * Lets the user create a board or edit an existing one's title and staff. setupView reads the
 * BoardEntity from the intent, fills the title field and stores the board id in that field's tag.
 * It then asks StaffApi for the centre's staff, and StaffCallback receives the presenter and the
 * board's current staff. showStaff installs the adapter that onRightButtonClick later reads. That
 * method builds a JSON request from the session, the title and the adapter's items, and sends it
 * as an add or an update depending on the stored id. A successful save ends in onBoardSaved, which
 * reports the result and closes the screen.
 */
package au.com.dortelio.ui.board.addboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.BaseView;
import app.module.core.data.AddBoardRepository;
import au.com.dortelio.api.ApiProvider;
import app.module.core.data.api.StaffApi;
import app.module.core.ui.board.addboard.AddBoardPresenter;
import app.module.core.ui.board.addboard.AddBoardView;
import app.module.core.ui.board.addboard.BoardErrorCallback;
import app.module.core.ui.board.addboard.BoardSavedCallback;
import app.module.core.ui.board.addboard.StaffCallback;
import app.core.common.ui.users.MeetingUserAdapter;
import app.module.core.ui.widget.DividerLineDecoration;
import au.com.dortelio.util.AppPrefs;
import app.util.DialogHelper2;
import app.core.common.util.UserSession2;
import au.com.dortelio.entity.BoardEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// This class use for create new board.
// Also used for edit title and staff list of an existing board.
public final class AddBoardActivity extends BaseViewModelActivity<AddBoardView, AddBoardPresenter> implements AddBoardView {

    /**
     * Stays null until showStaff runs, so onRightButtonClick must handle a missing adapter.
     */
    public MeetingUserAdapter staffAdapter;

    @Override
    public void initViews(Bundle bundle) {
        // initialize ui
        super.initViews(bundle);
        // setupView reads presenter.view right after this to show the loading indicator, so the
        // view is attached first; if presenter.view were still null, that step would just be
        // skipped.
        attachView(this);
        // setup staff list.
        setupView();
    }

    @Override
    public int getLayoutId() {
        // The layout must provide add_board_recycler_view, add_board_tv_title and the toolbar ids
        // that the other methods look up by id.
        return R.layout.activity_add_board;
    }

    @Override
    public void setupToolbar() {
        // The base toolbar setup runs first, so the visibility, icons and title set below override
        // whatever it applies.
        super.setupToolbar();
        // setup toolbar buttons and toolbar title
        findViewById(R.id.toolbar_btn_right).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_btn_left).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(getString(R.string.create_board));

    }

    @Override
    public Class<AddBoardPresenter> getViewModelClass() {
        // return presenter class
        return AddBoardPresenter.class;
    }

    /**
     * Runs once from initViews: it configures the list, prefills the form from the intent and
     * starts the staff request, which finishes later through StaffCallback.
     */
    private void setupView() {
        // setup Recycler View.
        RecyclerView recyclerView = findViewById(R.id.add_board_recycler_view);
        // The list is vertical and not reversed.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        // If the layout has no list view, the list configuration is skipped and the form is still
        // prefilled.
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerLineDecoration(this, R.drawable.divider_line));
        }

        // get board details object.
        BoardEntity boardEntity = (BoardEntity) getIntent().getSerializableExtra("intent_program_detail");
        // get staff list from board object.
        List<UserEntity> staffList = boardEntity != null && boardEntity.getStaff() != null ?
                boardEntity.getStaff() : new ArrayList<>();

        // set title and id.
        ((CustomEditText) findViewById(R.id.add_board_tv_title)).setText(boardEntity == null ? null : boardEntity.getName());
        // The title field's tag carries the board id to onRightButtonClick; it is null when no
        // board was passed, and that later selects the add request instead of the update.
        findViewById(R.id.add_board_tv_title).setTag(boardEntity != null ? boardEntity.getId() : null);

        // load all staff list, the board's staff are passed as selected.
        AddBoardPresenter presenter = getPresenter();
        BaseView boardView = presenter.view;
        if (boardView != null) {
            boardView.showLoading();
        }
        // Each preference below falls back to an empty string when AppPrefs.preferences is null or
        // the stored value is null, so getStaff always gets three non-null arguments.
        StaffApi staffApi = new AddBoardRepository().staffApi;
        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId;
        if (centrePrefs == null || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        String token = "";
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        if (tokenPrefs != null) {
            String savedToken = tokenPrefs.getString("pref_user_tkn", "");
            if (savedToken != null) {
                token = savedToken;
            }
        }
        // The call is queued asynchronously, so setupView returns before any staff arrive and
        // staffAdapter stays null until showStaff runs.
        staffApi.getStaff(centreId, userId, token)
                .enqueue(new StaffCallback(presenter, staffList));
    }

    /**
     * Sends the form when the toolbar's send button is pressed.
     */
    @Override
    public void onRightButtonClick() {
        // validate board title.
        if (!DialogHelper2.INSTANCE.validateRequired(findViewById(R.id.add_board_tv_title))) {
            // When the title fails validation, no loading indicator is shown and no request is
            // sent.
            return;
        }

        String title = String.valueOf(((CustomEditText) findViewById(R.id.add_board_tv_title)).getText());

        // get all staff list
        List<UserEntity> staffList;
        // Every item that getItems returns is sent; before the staff list has loaded, the request
        // carries an empty StaffNames array.
        if (staffAdapter != null) {
            staffList = staffAdapter.getItems();
        } else {
            staffList = new ArrayList<>();
        }

        Object tag = findViewById(R.id.add_board_tv_title).getTag();
        // A null tag becomes an empty id, and a new board goes to addBoard; an existing board
        // whose id prints as 42 gives boardIdText "42", which selects updateBoard.
        Object boardId = tag == null ? "" : tag;
        String boardIdText = boardId.toString();

        AddBoardPresenter presenter = getPresenter();
        BaseView boardView = presenter.view;
        if (boardView != null) {
            boardView.showLoading();
        }

        // The body has the shape {"board": {CentreId, Centre, UserId, Token, Title, StaffNames:
        // [{staffid, staff}], BoardId when editing}}. Its session values come from UserSession2,
        // not from the AppPrefs reads in setupView.
        JsonObject board = new JsonObject();
        board.addProperty("CentreId", UserSession2.getCentreId());
        board.addProperty("Centre", UserSession2.getCentreName());
        board.addProperty("UserId", UserSession2.getUserId());
        board.addProperty("Token", UserSession2.getToken());
        board.addProperty("Title", title);
        JsonArray staffNames = new JsonArray();
        for (UserEntity entity : staffList) {
            JsonObject staff = new JsonObject();
            staff.addProperty("staffid", entity.getId());
            staff.addProperty("staff", entity.getName());
            staffNames.add(staff);
        }
        board.add("StaffNames", staffNames);
        JsonObject request = new JsonObject();
        request.add("board", board);

        // a board without id is added, otherwise the existing board is updated.
        if (boardIdText.length() != 0) {
            // BoardId is added after board has already been put into request, which still works
            // because request holds the same JsonObject, not a copy of it.
            board.addProperty("BoardId", boardIdText);
        }
        (boardIdText.length() == 0 ? new ApiProvider().apiService.addBoard(request)
                : new ApiProvider().apiService.updateBoard(request))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BoardSavedCallback(presenter, boardIdText), new BoardErrorCallback(presenter));
    }

    /**
     * Each call builds a fresh adapter from the given list and replaces whatever the list view
     * showed before.
     */
    @Override
    public void showStaff(List<UserEntity> list) {
        // A new adapter replaces the old one, and onRightButtonClick reads the selected staff from it.
        staffAdapter = new MeetingUserAdapter(this, list, true);
        ((RecyclerView) findViewById(R.id.add_board_recycler_view)).setAdapter(staffAdapter);
    }

    @Override
    public void onBoardSaved(String boardId) {
        // An empty id picks the added message and any other id the updated one; onRightButtonClick
        // gives BoardSavedCallback its boardIdText, which is empty for a new board.
        showMessage(getString(boardId.length() == 0 ? R.string.board_added : R.string.board_updated));
        // RESULT_OK tells the caller to refresh before this screen closes.
        setResult(RESULT_OK);
        finish();
    }
}
