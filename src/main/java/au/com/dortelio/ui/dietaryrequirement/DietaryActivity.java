/*
 * Lists children's dietary needs and filters them by room. initView sets up the list and requests
 * the child allergies, whose reply goes to a DietaryListCallback on the presenter; showAllergies
 * stores that list and only then requests the rooms, and showRooms fills the room spinner whose
 * selection rebuilds the adapter. Because rooms are requested only after a non-null allergy list
 * is stored, the filter always has that list to read. Credentials come from AppPrefs.preferences,
 * with missing values sent as empty strings.
 */
package au.com.dortelio.ui.dietaryrequirement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;

import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.common.core.ui.dietary.DietaryAdapter;
import app.common.core.ui.dietary.DietaryCallback;
import app.common.core.ui.dietary.DietaryListCallback;
import app.common.core.ui.dietary.DietaryPresenter;
import app.common.core.ui.dietary.DietaryView;
import app.casual.ui.view.DividerItemDecoration;
import au.com.dortelio.ui.common.adapter.ItemClickListener;
import au.com.dortelio.util.AppPrefs;
import app.common.core.util.ReportObserver;
import app.util.DialogHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DietaryActivity extends BaseViewModelActivity<DietaryView, DietaryPresenter> implements DietaryView, ItemClickListener {

	public static final int DEFAULT_POSITION = 0;

	/**
	 * Set by showRooms; spinner positions are used as indexes into it.
	 */
	public List<RoomEntity>         rooms;
	/**
	 * The full allergy list from the last showAllergies call; every room filter reads from it.
	 */
	public List<UserEntity>         allergies;

	@Override
	public void initView( Bundle savedInstanceState ) {

		super.initView( savedInstanceState );

		attachView( this );

		findViewById( R.id.report_list_ll_filter ).setVisibility( View.VISIBLE );

		RecyclerView recyclerView = findViewById( R.id.dietary_recycler_view );
		LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper( this, RecyclerView.VERTICAL, false );
		// List setup is skipped if the layout has no such view; the adapter itself is only set
		// later, on spinner selection.
		if ( recyclerView != null ) {
			// Fixed size is off because each filter swaps in an adapter with a different item
			// count.
			recyclerView.setHasFixedSize( false );
			recyclerView.setLayoutManager( linearLayoutManager );
			recyclerView.addItemDecoration( new DividerItemDecoration( this, R.drawable.divider_line_primary ) );
		}

		DietaryPresenter dietaryPresenter = getViewModel();

		DietaryView view = dietaryPresenter.view;
		if ( view != null ) {
			view.hideLoading();
		}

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

		// Only the allergies are requested here; the rooms request is made from showAllergies.
		api.getChildAllergies( centreId, userId, token ).enqueue( new DietaryListCallback( dietaryPresenter ) );
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_dietary;
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		findViewById( R.id.toolbar_btn_right ).setVisibility( View.INVISIBLE );
		( (CustomTextView) findViewById( R.id.toolbar_txt_title ) ).setText( R.string.title_allergies );
		( (ImageButton) findViewById( R.id.toolbar_btn_left ) ).setImageResource( R.drawable.ic_action_back );
	}

	@Override
	public Class<DietaryPresenter> getViewModelClass() {
		return DietaryPresenter.class;
	}

	@Override
	public void onItemClick( Object object, View v, int position ) {

	}

	@Override
	public void showAllergies( List<UserEntity> allergies ) {

		// A null list stops the chain: nothing is stored and no rooms request is made.
		if ( allergies == null ) 
			return;

		this.allergies = allergies;

		DietaryPresenter dietaryPresenter = getViewModel();
		DietaryCallback callback = new DietaryCallback( dietaryPresenter );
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

		// The rooms reply goes to a ReportObserver with a DietaryCallback, the same observer type
		// the daily info screen uses for its room request.
		api.getRooms( centreId, userId, token ).enqueue( new ReportObserver( this, callback ) );
	}

	@Override
	public void showRooms( List<RoomEntity> rooms ) {

		this.rooms = rooms;

		Spinner roomSpinner = findViewById( R.id.report_list_spn_room );
		// A fresh anonymous listener is installed for each room list; it reads the activity's
		// fields rather than captured copies, so it sees the latest stored rooms and allergies.
		DialogHelper2.INSTANCE.setupSpinner( this, roomSpinner, rooms, -1, new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
				final int pos = ( (Spinner) findViewById( R.id.report_list_spn_room ) ).getSelectedItemPosition();
				List<UserEntity> allergies = new ArrayList<>();
				// The first spinner entry shows the allergies of all rooms
				if ( pos != 0 ) {
					// Entries are matched by room name, not id, using Objects.equals so null names
					// compare without error; for example choosing position 1 keeps only allergies
					// whose room name equals rooms.get(1).getRoomName().
					RoomEntity roomSelected = DietaryActivity.this.rooms.get( pos );

					// If no allergy list is stored, the chosen room shows an empty list.
					if ( DietaryActivity.this.allergies != null ) {
						for ( UserEntity allergy : DietaryActivity.this.allergies ) {
							if ( Objects.equals( allergy.getRoomName(), roomSelected.getRoomName() ) ) {
								allergies.add( allergy );
							}
						}
					}
				}
				else {
					// The whole stored list is shown unfiltered; the cast requires it to be an
					// ArrayList at runtime.
					allergies = (ArrayList<UserEntity>) DietaryActivity.this.allergies;
				}

				// A new adapter is built on every selection rather than updating the existing one.
				DietaryAdapter adapter = new DietaryAdapter( DietaryActivity.this, allergies );
				( (RecyclerView) findViewById( R.id.dietary_recycler_view ) ).setAdapter( adapter );
			}

			@Override
			public void onNothingSelected( AdapterView<?> parent ) {

			}
		} );
	}
}
