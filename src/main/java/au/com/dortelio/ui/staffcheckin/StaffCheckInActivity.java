/*
 * Shows the rooms a staff member can check in to and asks for confirmation before a check-in.
 * initViews sets up the list and shows loading through the view model's attached view. It then
 * reads the centre id, user id and token from AppPrefs and enqueues getStaffRooms, with a
 * ReportObserver wrapping a CheckInListener built from the view model and this activity. showRooms
 * installs a fresh adapter built with this activity, which is also the ItemClickListener whose
 * onItemClick opens a confirm dialog for the tapped room. refreshRooms redraws the adapter that is
 * currently installed.
 */
package au.com.dortelio.ui.staffcheckin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.BaseView;
import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.main.ui.staffcheckin.CheckInListener;
import app.common.core.ui.privatenotes.add.ConfirmDialogListener;
import app.core.main.ui.staffcheckin.StaffCheckInAdapter;
import app.core.main.ui.staffcheckin.StaffCheckInView;
import app.core.main.ui.staffcheckin.StaffCheckInViewModel;
import app.casual.ui.view.DividerItemDecoration;
import au.com.dortelio.ui.common.adapter.ItemClickListener;
import au.com.dortelio.util.AppPrefs;
import app.util.DialogHelper2;
import app.common.core.util.ReportObserver;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;

import java.util.List;

/**
 * Acts both as the StaffCheckInView that the view model and listeners report to and as the click
 * listener for room rows.
 */
public final class StaffCheckInActivity extends BaseViewModelActivity<StaffCheckInView,StaffCheckInViewModel> implements StaffCheckInView,
        ItemClickListener{
    public static final int DEFAULT_INDEX=0;

    /**
     * Stays null until showRooms runs and is replaced on each later showRooms call.
     */
    public StaffCheckInAdapter mAdapter;

    @Override
    public Class<StaffCheckInViewModel> getViewModelClass(){
        return StaffCheckInViewModel.class;
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_staff_check_in;
    }

    @Override
    public void initViews(final Bundle savedInstanceState){
        super.initViews(savedInstanceState);
        attachView(this);

        final RecyclerView recyclerView=findViewById(R.id.staff_check_in_recycler_view);

        final LinearLayoutManagerWrapper linearLayoutManager=new LinearLayoutManagerWrapper(this,LinearLayoutManager.VERTICAL,false);

        // The list setup is skipped if the layout has no such view, but the room request below is
        // still sent.
        if(recyclerView!=null){
            // Fixed size lets the RecyclerView skip relayout of its own bounds when item contents
            // change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this,R.drawable.divider_line));
        }

        final StaffCheckInViewModel viewModel=getViewModel();

        final BaseView view=viewModel.view;
        // Loading is shown only when the view model has a view attached. This happens before the
        // request is sent.
        if(view!=null){
            view.showLoading();
        }

        final CheckInListener callBack = new CheckInListener(viewModel,this);
        final ApiService api = new ApiProvider().apiService;

        String centerId;
        final SharedPreferences centrePreferences=AppPrefs.preferences;
        // An empty string is sent when AppPrefs has no preferences yet or the stored value comes
        // back null, so the request never gets a null id.
        if(centrePreferences==null||(centerId=centrePreferences.getString("pref_centre_id",""))==null){
            centerId="";
        }
        String userId;
        final SharedPreferences userPreferences=AppPrefs.preferences;
        if(userPreferences==null||(userId=userPreferences.getString("pref_user_id",""))==null){
            userId="";
        }
        // The token follows the same rule: it stays empty unless a non-null stored value is found.
        String token="";
        final SharedPreferences tokenPreferences=AppPrefs.preferences;
        if(tokenPreferences!=null){
            final String storedToken=tokenPreferences.getString("pref_user_tkn","");
            if(storedToken!=null){
                token=storedToken;
            }
        }

        // Load the rooms available for check-in
        api.getStaffRooms(centerId,userId,token).enqueue(new ReportObserver(this,callBack));
    }

    @Override
    public void setupToolbar(){
        super.setupToolbar();
        final ImageButton btnRight=findViewById(R.id.toolbar_btn_right);
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        btnRight.setVisibility(View.INVISIBLE);

        final ImageButton btnLeft=findViewById(R.id.toolbar_btn_left);
        btnLeft.setImageResource(R.drawable.ic_action_back);

        final CustomTextView titleTextView=findViewById(R.id.toolbar_txt_title);
        titleTextView.setText(R.string.staff_room_check_in);
    }

    @Override
    public void showRooms(final List<RoomEntity> rooms){
        // Each call builds a new adapter over the given list, so the previous adapter and its data
        // are dropped.
        mAdapter = new StaffCheckInAdapter(this,rooms);
        final RecyclerView recyclerView=findViewById(R.id.staff_check_in_recycler_view);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void refreshRooms(){
        // Needs showRooms to have run first so that mAdapter is set; it only redraws the same list
        // object the adapter was built with.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final Object item,final View view,final int position){
        // The cast requires the adapter to pass a RoomEntity as the clicked item.
        final RoomEntity room=(RoomEntity)item;

        final String format=getString(R.string.are_you_sure_to_check_in);
        // The room name is put into the localized question, so a room named "Nursery" appears
        // inside the confirm text.
        final String message=String.format(format,room.getRoomName());
        final String appName=getString(R.string.app_name);
        final String yes=getString(R.string.yes);
        final String no=getString(R.string.no);

        // The listener keeps the tapped room so the confirm handler knows which room to check in
        // to.
        final ConfirmDialogListener confirmCallBack = new ConfirmDialogListener(this,room);
        DialogHelper2.INSTANCE.showConfirmDialog(this,appName,message,yes,no,confirmCallBack,null,true);
    }

    public enum CheckInType{
        SIGNIN
    }
}
