/*
 * Pager adapter for the booking screen's weeks, held as ChildGoalEntity items. Each page is a
 * WeekFragment given only a title string in its arguments, so the fragment keeps no entity and can
 * be rebuilt from saved state. Only the page on screen is resumed.
 */
package app.screens.casualbooking;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import au.com.dortelio.entity.ChildGoalEntity;

/** The booking screen's weeks, one page a week showing its first and last day. */
public final class WeekPagerAdapter extends FragmentStatePagerAdapter {
    public final List<ChildGoalEntity> weeks;

    public WeekPagerAdapter(FragmentManager fragmentManager, List<ChildGoalEntity> weeks) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.weeks = weeks;
    }

    @Override
    public Fragment getItem(int position) {
        ChildGoalEntity week = weeks.get(position);
        Bundle arguments = new Bundle();
        // The title is the start date, a spaced hyphen, then the end date, as the entity returns
        // them; a null date prints as "null".
        arguments.putString(WeekFragment.ARG_TITLE, week.getStartDate() + " - " + week.getEndDate());
        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return weeks.size();
    }

    /** One week's page. */
    public static final class WeekFragment extends Fragment {
        static final String ARG_TITLE = "week_title";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView title = new TextView(inflater.getContext());
            title.setGravity(Gravity.CENTER);
            // requireArguments throws if the fragment was made without arguments, so pages must
            // come from getItem.
            title.setText(requireArguments().getString(ARG_TITLE));
            return title;
        }
    }
}
