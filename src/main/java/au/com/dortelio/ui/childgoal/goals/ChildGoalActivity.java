/*
 * Shows a child's goals one per page and fetches them when the screen is built. initViews
 * registers a page listener, asks the view model's view to show loading, reads the centre id, user
 * id and token from AppPrefs, and enqueues getChildGoals with a GoalsLoadCallback over the view
 * model. onGoalsLoaded reverses the returned list, stores it in mGoals, installs a
 * ChildGoalPagerAdapter over it and enables paging. It then calls updatePageIndicators, which puts
 * the current goal's title in the toolbar and sets the left and right arrows by position.
 */
package au.com.dortelio.ui.childgoal.goals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import au.com.dortelio.entity.ChildGoalEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.childgoal.addgoal.AddChildGoalActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.DisablePagingViewPager;

import app.main.shared.ui.childgoal.goals.ChildGoalPagerAdapter;
import app.main.shared.ui.childgoal.goals.ChildGoalView;
import app.main.shared.ui.childgoal.goals.ChildGoalViewModel;
import app.main.shared.ui.childgoal.goals.GoalsLoadCallback;
import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import app.core.base.BaseView;
import au.com.dortelio.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChildGoalActivity extends BaseViewModelActivity<ChildGoalView, ChildGoalViewModel> implements ChildGoalView {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Starts empty, so updatePageIndicators does nothing until goals arrive. After loading, this
     * is the same list the pager adapter is built from.
     */
    public List<ChildGoalEntity> mGoals = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bindView(this);
        ((DisablePagingViewPager) findViewById(R.id.child_goal_view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicators();
            }
        });
        // The value is passed to the request as it is and is null if the extra is absent.
        String childId = getIntent().getStringExtra("intent_injury_child");
        ChildGoalViewModel viewModel = getViewModel();
        // Loading is only shown if the view model already holds a view, which bindView(this) above
        // is called to provide.
        BaseView view = viewModel.view;
        if (view != null) {
            view.showLoading();
        }
        ApiService apiService = new ApiProvider().apiService;
        String token = "";
        SharedPreferences centrePrefs = AppPrefs.preferences;
        String centreId;
        // Each preference falls back to "" when AppPrefs.preferences is null or getString returns
        // null. The request therefore always gets non-null centre, user and token strings.
        if (centrePrefs == null || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
            centreId = "";
        }
        SharedPreferences userPrefs = AppPrefs.preferences;
        String userId;
        if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
            userId = "";
        }
        SharedPreferences tokenPrefs = AppPrefs.preferences;
        if (tokenPrefs != null) {
            String storedToken = tokenPrefs.getString("pref_user_tkn", "");
            if (storedToken != null) {
                token = storedToken;
            }
        }
        // enqueue makes the request asynchronous, so initViews returns before any goals exist and
        // the pager has no adapter yet.
        apiService.getChildGoals(centreId, userId, token, childId).enqueue(new GoalsLoadCallback(viewModel));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_goal;
    }

    @Override
    public void onRightButtonClick() {
        // Opens the add-goal screen with no extras; setupToolbar leaves this button INVISIBLE.
        startActivity(new Intent(this, AddChildGoalActivity.class));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(R.string.child_goal);
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_add);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
        findViewById(R.id.toolbar_btn_right).setVisibility(View.INVISIBLE);
    }

    @Override
    public Class<ChildGoalViewModel> getViewModelClass() {
        return ChildGoalViewModel.class;
    }

    public final void updatePageIndicators() {
        if (this.mGoals.isEmpty()) {
            return;
        }
        // The pager position indexes mGoals directly; this holds because the adapter is built from
        // mGoals.
        int currentItem = ((DisablePagingViewPager) findViewById(R.id.child_goal_view_pager)).getCurrentItem();
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(this.mGoals.get(currentItem).getTitle());
        // With a single goal, both arrows are removed.
        if (this.mGoals.size() == 1) {
            findViewById(R.id.child_goal_imv_left).setVisibility(View.GONE);
            findViewById(R.id.child_goal_imv_right).setVisibility(View.GONE);
            return;
        }
        // The last-page test uses the adapter count and runs before the first-page test. With 3
        // goals, item 2 shows only the left arrow, item 0 shows only the right arrow, and item 1
        // shows both.
        if (currentItem == ((DisablePagingViewPager) findViewById(R.id.child_goal_view_pager)).getAdapter().getCount() - 1) {
            findViewById(R.id.child_goal_imv_left).setVisibility(View.VISIBLE);
            findViewById(R.id.child_goal_imv_right).setVisibility(View.INVISIBLE);
            return;
        }
        if (currentItem == 0) {
            findViewById(R.id.child_goal_imv_left).setVisibility(View.INVISIBLE);
            findViewById(R.id.child_goal_imv_right).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.child_goal_imv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.child_goal_imv_right).setVisibility(View.VISIBLE);
    }

    @Override
    public void onGoalsLoaded(List<ChildGoalEntity> goals) {
        if (goals != null) {
            // The reverse mutates the caller's list in place, so pages appear in the opposite
            // order to the API response. If goals is null, the previous list is kept but the
            // adapter is still rebuilt.
            Collections.reverse(goals);
            this.mGoals = goals;
        }
        ((DisablePagingViewPager) findViewById(R.id.child_goal_view_pager)).setAdapter(new ChildGoalPagerAdapter(getSupportFragmentManager(), this.mGoals));
        ((DisablePagingViewPager) findViewById(R.id.child_goal_view_pager)).setPagingEnabled(true);
        updatePageIndicators();
    }
}
