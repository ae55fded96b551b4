/*
 * Shows a list of reports that can be filtered by room. initViews starts a rooms request through
 * ReportObserver and ReportCallback, and showRooms stores the rooms and fills the room spinner.
 * Each spinner selection requests reports either for one room or for "all" at position 0. The
 * reports come back through RoomReportObserver and RoomReportCallback, and showDetails puts them
 * in the swipe list. A delete tap opens a confirm dialog whose listener is given the item and this
 * activity.
 */
package au.com.dortelio.ui.bottlesdetail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.core.base.BaseView;
import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.module.core.ui.bottlesdetail.BottleDetailPresenter;
import app.module.core.ui.bottlesdetail.BottleDetailView;
import app.module.core.ui.bottlesdetail.DeleteConfirmListener;
import app.module.core.ui.bottlesdetail.ReportAdapter;
import app.module.core.ui.bottlesdetail.ReportCallback;
import app.common.core.ui.dailyinfo.RoomReportCallback;
import au.com.dortelio.ui.common.adapter.ItemClickListener;
import au.com.dortelio.util.AppPrefs;
import app.util.DialogHelper2;
import app.common.core.util.ReportObserver;
import app.common.core.util.RoomReportObserver;
import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;
import au.com.dortelio.ui.view.swipelistview.SwipeListView;

import java.util.List;

// This class use for show bottle details.
public final class BottleDetailActivity extends BaseViewModelActivity<BottleDetailView, BottleDetailPresenter> implements BottleDetailView, ItemClickListener {

    /**
     * Replaced by a new ReportAdapter on every showDetails call.
     */
    public ReportAdapter adapter;
    /**
     * Set by showRooms and indexed by the spinner's selected position, so the spinner must show
     * this same list in the same order.
     */
    public List<RoomEntity> rooms;
    public static final int INITIAL_ROOM_POSITION = 0;

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        // The view is attached before any request starts, so results routed through the presenter
        // have a view to reach.
        attachView(this);

        // show loading.
        showLoading();

        BottleDetailPresenter presenter = getPresenter();
        // Holds the presenter so the rooms result can be passed on to it.
        ReportCallback callback = new ReportCallback(presenter);

        // load room list
        ApiService centreApi = new ApiProvider().apiService;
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
        // Queued asynchronously; the loading indicator shown above stays up until showRooms or
        // showDetails hides it.
        centreApi.getRooms(centreId, userId, token).enqueue(new ReportObserver(this, callback));

        // Hide the filter spinner when the tablet layout is not in use.
        boolean isTablet = LayoutInflater.from(this).inflate(R.layout.layout_tablet, null)
                .findViewById(R.id.layout_tablet) != null;

        if (!isTablet) {
            findViewById(R.id.report_list_spn_filter).setVisibility(View.GONE);
        }
        // The filter row is shown either way; only the filter spinner inside it depends on the
        // tablet check.
        findViewById(R.id.report_list_ll_filter).setVisibility(View.VISIBLE);

        // Setup Recycler view.
        ((SwipeListView) this.findViewById(R.id.report_details_recycler_view)).setSwipeMode(SwipeListView.SWIPE_MODE_BOTH);
        RecyclerView recyclerView = this.findViewById(R.id.report_details_recycler_view);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        if (recyclerView != null) {
            // Unlike the board screen's list, this list does not declare a fixed size.
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(layoutManager);
        }

    }

    @Override
    public int getLayoutId() {
        // The layout must provide the report list, the filter row and spinners, and the toolbar
        // ids used in this class.
        return R.layout.activity_report_details;
    }

    @Override
    public void setupToolbar() {
        // Setup toolbar buttons and title.
        super.setupToolbar();
        // INVISIBLE hides the send button but keeps its space, so the title stays where it is.
        findViewById(R.id.toolbar_btn_right).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(R.string.title_bottle_details);
    }

    @Override
    public Class<BottleDetailPresenter> getViewModelClass() {
        return BottleDetailPresenter.class;
    }

    @Override
    public void showDetails(List<ReportEntity> list) {
        // Ends the loading indicator started in initViews or by a spinner selection.
        hideLoading();
        adapter = new ReportAdapter(this, list);
        ((SwipeListView) findViewById(R.id.report_details_recycler_view)).setAdapter(adapter);
    }

    @Override
    public void showRooms(List<RoomEntity> list) {
        // show room list in the spinner
        hideLoading();
        this.rooms = list;
        // The listener below fires on each selection, and every time it starts a new report
        // request.
        DialogHelper2.INSTANCE.setupSpinner(this, findViewById(R.id.report_list_spn_room), list, -1, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                int selectedItemPosition = ((Spinner) findViewById(R.id.report_list_spn_room))
                        .getSelectedItemPosition();
                // the first item shows the reports of all rooms
                String roomId;
                // Position 0 sends "all"; position 2 sends rooms.get(2).getId(), so the entry at
                // index 0 of rooms is never used as a room id.
                if (selectedItemPosition != 0) {
                    roomId = rooms.get(selectedItemPosition).getId();
                } else {
                    roomId = "all";
                }

                // Shows loading through the presenter's attached view; when that view is null, the
                // request still goes out without the indicator.
                BottleDetailPresenter presenter = getPresenter();
                BaseView detailView = presenter.view;
                if (detailView != null) {
                    detailView.showLoading();
                }
                RoomReportCallback callback = new RoomReportCallback(presenter);
                ApiService centreApi = new ApiProvider().apiService;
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
                // Each selection queues its own request, and RoomReportObserver passes the
                // response to RoomReportCallback.
                centreApi.getRoomReports(centreId, roomId, userId, token).enqueue(new RoomReportObserver(callback));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onDeleteClick(Object item, View view, int position) {
        // The delete itself is left to DeleteConfirmListener, which receives the item and this
        // activity; the cancel button has no listener.
        DialogHelper2.INSTANCE.showConfirmDialog(this, getString(R.string.delete), getString(R.string.msg_are_you_sure_want_to_delete),
                getString(R.string.ok), getString(R.string.cancel), new DeleteConfirmListener(item, this), null, false);
    }

    @Override
    public void setLoading(boolean loading) {
    }
}
