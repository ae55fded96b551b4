/*
 * Reacts to a room chosen in the daily info spinner by requesting that room's reports, or every
 * room's when the first entry is chosen, and passes the reply to a RoomReportObserver around a
 * callback on the activity's presenter. Each selection starts a new request.
 */
package au.com.dortelio.ui.dailyinfodetail;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import au.com.dortelio.entity.RoomEntity;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.common.core.ui.dailyinfo.DailyInfoDetailPresenter;
import app.common.core.ui.dailyinfo.RoomReportCallback;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.RoomReportObserver;

import java.util.List;

public final class RoomSpinnerListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Must be in the same order as the spinner entries, since selected positions are used directly
	 * as indexes.
	 */
	public final List<RoomEntity> rooms;

	public final DailyInfoDetailActivity activity;

	public RoomSpinnerListener( List<RoomEntity> rooms, DailyInfoDetailActivity activity ) {
		this.rooms = rooms;
		this.activity = activity;
	}

	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {

		// The first spinner entry stands for all rooms
		String roomId = "all";
		// For example position 2 sends rooms.get(2).getId(), while position 0 sends "all" and
		// never reads the list.
		if ( position != 0 ) {
			roomId = rooms.get( position ).getId();
		}

		activity.hideLoading();

		DailyInfoDetailPresenter presenter = activity.getViewModel();
		RoomReportCallback callback = new RoomReportCallback( presenter );
		ApiService api = new ApiProvider().apiService;

		SharedPreferences preferences = AppPrefs.preferences;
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

		// Credentials are reread on every selection, so the currently stored values are used;
		// missing ones are sent as empty strings.
		api.getReportsByRoom( centreId, roomId, userId, token ).enqueue( new RoomReportObserver( callback ) );
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {

	}
}
