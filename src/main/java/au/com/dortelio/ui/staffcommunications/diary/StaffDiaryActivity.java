/*
 * Shows the staff diary as two tabbed pages, calendar and tasks, and feeds loaded diaries into
 * them. initViews builds the pager adapter from two title resources and links the tab bar to the
 * pager. It gives each tab a custom icon and title view, starts loadStaffDiary, and jumps to the
 * second page when the screen was opened from a push. loadStaffDiary reads the centre id, user id
 * and token from AppPrefs and enqueues getStaffDiary with a DiaryLoadCallback over the view model
 * and this activity. The results come back through showDiaries, which hands the list to each
 * DiaryListFragment page. A count comes back through updateBadge, which shows it on the second
 * tab.
 */
package au.com.dortelio.ui.staffcommunications.diary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.core.base.BaseView;
import app.mvvm.base.fragment.BaseFragment;
import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.diary.DiaryListFragment;
import app.diary.DiaryLoadCallback;
import app.diary.DiaryPagerAdapter;
import app.client.core.ui.injuryreport.FilterClickListener;
import app.diary.StaffDiaryView;
import app.diary.StaffDiaryViewModel;
import au.com.dortelio.util.AppPrefs;

import au.com.dortelio.entity.DiaryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.staffcommunications.diaryadd.AddStaffDiaryActivity;
import au.com.dortelio.ui.view.CustomClickTextView;
import au.com.dortelio.ui.view.CustomTextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StaffDiaryActivity extends BaseViewModelActivity<StaffDiaryView,StaffDiaryViewModel>
        implements StaffDiaryView{

    public static final int DEFAULT_INDEX=0;

    /**
     * Set once in initViews and also installed on the pager there.
     */
    public DiaryPagerAdapter mAdapter;

    @Override
    public int getLayoutId(){
        // Sets the window title as a side effect whenever the base class asks for the layout.
        setTitle(getString(R.string.staff_communication_diary));
        return R.layout.activity_staff_diary;
    }

    @Override
    public Class<StaffDiaryViewModel> getViewModelClass(){
        return StaffDiaryViewModel.class;
    }

    @Override
    public void initViews(final Bundle savedInstanceState){
        super.initViews(savedInstanceState);
        attachView(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The order fixes the page order: index 0 is the calendar page and index 1 is the tasks
        // page.
        final ArrayList<Integer> titles=CollectionsKt.arrayListOf(R.string.diary_calendar,R.string.diary_tasks);
        mAdapter = new DiaryPagerAdapter(this,getSupportFragmentManager(),titles);
        ((ViewPager)findViewById(R.id.staffDiaryViewPager)).setAdapter(mAdapter);
        ((TabLayout)findViewById(R.id.staffDiaryTabLayout)).setupWithViewPager(findViewById(R.id.staffDiaryViewPager));

        final LayoutInflater inflater=LayoutInflater.from(this);

        // Give every tab a custom view with an icon and the page title
        final int tabCount=((TabLayout)findViewById(R.id.staffDiaryTabLayout)).getTabCount();
        for(int i=DEFAULT_INDEX;i<tabCount;i++){
            final View view=inflater.inflate(R.layout.layout_diary_tab,findViewById(R.id.staffDiaryTabLayout),false);
            // With two tabs, tab 0 gets the calendar icon and tab 1 gets the note icon; any
            // further tab would also get the note icon.
            final int id=i==DEFAULT_INDEX?R.drawable.ic_tab_calendar:R.drawable.ic_action_note;
            ((ImageView)view.findViewById(R.id.diary_tab_imv)).setImageResource(id);
            final CustomClickTextView textView=view.findViewById(R.id.diary_tab_tv_text);
            textView.setText(mAdapter.getPageTitle(i));
            final TabLayout.Tab tab=((TabLayout)findViewById(R.id.staffDiaryTabLayout)).getTabAt(i);
            if(tab!=null){
                // The custom view replaces the default tab look, and updateBadge later looks for
                // its badge view.
                tab.setCustomView(view);
            }
        }
        loadStaffDiary();
        // When the push extra is true, the pager moves to index 1, the tasks page, after the load
        // has been started.
        if(getIntent().getBooleanExtra("intent_open_from_push",false)){
            findViewById(R.id.toolbar_btn_filter).setVisibility(View.VISIBLE);
            ((ViewPager)findViewById(R.id.staffDiaryViewPager)).setCurrentItem(1);
        }
        // The filter listener is attached whether or not the screen came from a push.
        findViewById(R.id.toolbar_btn_filter).setOnClickListener(new FilterClickListener(this));
    }

    @Override
    public void onRightButtonClick(){
        // The right toolbar button, given the add icon in setupToolbar, opens the screen for
        // adding a diary entry.
        startActivity(new Intent(this,AddStaffDiaryActivity.class));
    }

    @Override
    public void setupToolbar(){
        super.setupToolbar();
        findViewById(R.id.toolbar_btn_filter).setVisibility(View.VISIBLE);
        ((ImageButton)findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((ImageButton)findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_add);
        ((ImageButton)findViewById(R.id.toolbar_btn_filter)).setImageResource(R.drawable.ic_action_filter);
        ((CustomTextView)findViewById(R.id.toolbar_txt_title)).setText(R.string.staff_communication_diary);
    }

    /**
     * Also callable later to reload. It shows the loading state before sending the request.
     */
    public final void loadStaffDiary(){
        // Loading is shown only when the view model has a view attached, and before the request
        // goes out.
        final StaffDiaryViewModel viewModel=getViewModel();

        final BaseView view=viewModel.view;
        if(view!=null){
            view.showLoading();
        }

        final ApiService api = new ApiProvider().apiService;

        String centerId;
        final SharedPreferences centrePreferences=AppPrefs.preferences;
        // Missing preferences or a null stored value fall back to an empty string, so none of the
        // three request values is null.
        if(centrePreferences==null||(centerId=centrePreferences.getString("pref_centre_id",""))==null){
            centerId="";
        }
        String userId;
        final SharedPreferences userPreferences=AppPrefs.preferences;
        if(userPreferences==null||(userId=userPreferences.getString("pref_user_id",""))==null){
            userId="";
        }
        String token="";
        final SharedPreferences tokenPreferences=AppPrefs.preferences;
        if(tokenPreferences!=null){
            final String storedToken=tokenPreferences.getString("pref_user_tkn","");
            if(storedToken!=null){
                token=storedToken;
            }
        }

        // The request runs asynchronously, and this method returns before any diaries arrive.
        api.getStaffDiary(centerId,userId,token).enqueue(new DiaryLoadCallback(viewModel,this));
    }

    @Override
    public void showDiaries(final List<DiaryEntity> diaries){
        // The adapter is read back from the pager and not from mAdapter, and nothing happens if no
        // adapter is set yet.
        final DiaryPagerAdapter diaryAdapter=(DiaryPagerAdapter)((ViewPager)findViewById(R.id.staffDiaryViewPager)).getAdapter();
        if(diaryAdapter==null) return;

        // Pass the diaries on to every diary list page
        final int pageCount=diaryAdapter.getCount();
        for(int index=DEFAULT_INDEX;index<pageCount;index++){
            // The fragments list is indexed in step with the pages, and pages that are not
            // DiaryListFragment are skipped.
            final BaseFragment fragment=diaryAdapter.fragments.get(index);
            if(fragment instanceof DiaryListFragment){
                ((DiaryListFragment)fragment).showDiaries(diaries);
            }
        }
    }

    @Override
    public void updateBadge(final boolean showLoading,final int badge){
        // Index 1 is the second tab, the tasks page, so the badge never appears on the calendar
        // tab.
        final TabLayout.Tab tab=((TabLayout)findViewById(R.id.staffDiaryTabLayout)).getTabAt(1);
        if(tab!=null){
            View view=tab.getCustomView();
            View badgeView=null;
            if(view!=null)
                badgeView=view.findViewById(R.id.diary_tab_tv_badge);
            // Nothing is shown if the tab has no custom view or its view lacks the badge text.
            if(badgeView==null) return;

            // Only a positive count is shown: a badge of 3 shows "3", while 0 or a negative number
            // hides the badge with GONE.
            if(badge>DEFAULT_INDEX){
                ((CustomClickTextView)badgeView).setText(String.valueOf(badge));
                badgeView.setVisibility(View.VISIBLE);
            }else{
                badgeView.setVisibility(View.GONE);
            }
        }
    }
}
