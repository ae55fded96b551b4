/*
 * Supplies a pager with one ChildGoalPageFragment per goal, built on demand from the goal at the
 * page's index; the page count is the list's size at each call.
 */
package app.main.shared.ui.childgoal.goals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import au.com.dortelio.entity.ChildGoalEntity;

/** One page for each of the child's goals, in list order. */
public final class ChildGoalPagerAdapter extends FragmentStatePagerAdapter {
    public final List<ChildGoalEntity> goals;

    public ChildGoalPagerAdapter(FragmentManager fragmentManager, List<ChildGoalEntity> goals) {
        // Only the page on screen reaches the resumed state; the pages kept beside it stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.goals = goals;
    }

    @Override
    public Fragment getItem(int position) {
        return ChildGoalPageFragment.newInstance(goals.get(position));
    }

    @Override
    public int getCount() {
        return goals.size();
    }
}
