/*
 * Shows the daily info report screen for staff: after a role check it requests the centre's rooms
 * and hands the reply to a ReportObserver holding this activity and a callback built on the
 * presenter. showRooms fills the DailyInfoView's room spinner and attaches a RoomSpinnerListener,
 * which requests reports per room; showReports puts those reports into the same view. Centre id,
 * user id and token come from AppPrefs.preferences, with any missing value read as an empty
 * string.
 */
package au.com.dortelio.ui.dailyinfodetail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import au.com.dortelio.entity.ReportEntity;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.dailyinfoviews.DailyInfoView;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.common.core.ui.dailyinfo.DailyInfoCallback;
import app.common.core.ui.dailyinfo.DailyInfoDetailPresenter;
import app.common.core.ui.dailyinfo.DailyInfoDetailView;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.ReportObserver;

import java.util.List;

public final class DailyInfoDetailActivity extends BaseViewModelActivity<DailyInfoDetailView, DailyInfoDetailPresenter> implements DailyInfoDetailView {

	@Override
	public void initView( Bundle savedInstanceState ) {

		super.initView( savedInstanceState );

		attachView( this );

		SharedPreferences preferences = AppPrefs.preferences;
		String userType;
		// A null preferences object or a null stored value both fall back to an empty user type,
		// which the next check then rejects.
		if ( preferences == null || ( userType = preferences.getString( "pref_user_type", "" ) ) == null ) {
			userType = "";
		}

		// Unknown users and parents may not open this screen
		if ( userType.length() == 0 || userType.equalsIgnoreCase( "parent" ) ) {
			// Returning right after finish keeps the screen from making any request; for example a
			// stored type of "Parent" matches equalsIgnoreCase and ends here.
			finish();
			return;
		}

		( (DailyInfoView) findViewById( R.id.daily_info_detail_view ) ).setAct();

		DailyInfoDetailPresenter dailyInfoDetailPresenter = getViewModel();

		DailyInfoDetailView view = dailyInfoDetailPresenter.view;
		if ( view != null ) {
			// Runs before the request; showReports calls hideLoading once reports arrive.
			view.hideLoading();
		}

		DailyInfoCallback callback = new DailyInfoCallback( dailyInfoDetailPresenter );
		ApiService api = new ApiProvider().apiService;

		preferences = AppPrefs.preferences;
		String centreId;
		if ( preferences == null || ( centreId = preferences.getString( "pref_centre_id", "" ) ) == null ) {
			centreId = "";
		}

		preferences = AppPrefs.preferences;
		String userId;
		if ( preferences == null || ( userId = preferences.getString( "pref_user_id", "" ) ) == null ) {
			userId = "";
		}

		String token = "";
		preferences = AppPrefs.preferences;
		if ( preferences != null ) {
			String storedToken = preferences.getString( "pref_user_tkn", "" );
			if ( storedToken != null ) {
				token = storedToken;
			}
		}

		// The room request uses the three values read above; with no stored preferences all three
		// are empty strings and are still sent.
		api.getRooms( centreId, userId, token ).enqueue( new ReportObserver( this, callback ) );
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_daily_info_detail;
	}

	@Override
	public void setupToolbar() {
		super.setupToolbar();
		( (CustomTextView) findViewById( R.id.toolbar_txt_title ) ).setText( R.string.daily_info_report );
		( (ImageButton) findViewById( R.id.toolbar_btn_left ) ).setImageResource( R.drawable.ic_action_back );
		// INVISIBLE hides the right toolbar button while keeping its space in the layout, unlike
		// GONE.
		findViewById( R.id.toolbar_btn_right ).setVisibility( View.INVISIBLE );
	}

	@Override
	public Class<DailyInfoDetailPresenter> getViewModelClass() {
		return DailyInfoDetailPresenter.class;
	}

	/**
	 * Each room list gets a new listener holding that same list, so spinner positions map straight
	 * to indexes of this list.
	 */
	@Override
	public void showRooms( List<RoomEntity> rooms ) {

		( (DailyInfoView) findViewById( R.id.daily_info_detail_view ) ).setRooms( rooms,
				new RoomSpinnerListener( rooms, this ) );
	}

	@Override
	public void showReports( List<ReportEntity> reports ) {

		// A null list leaves the current details in place, but loading is still hidden below.
		if ( reports != null ) {

			( ( DailyInfoView ) findViewById( R.id.daily_info_detail_view ) ).setDetails( reports );
		}

		hideLoading();
	}
}
