/*
 * Builds one goal page from a goal passed as a Serializable argument, which is read back when the
 * view is created.
 */
package app.main.shared.ui.childgoal.goals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.dortelio.entity.ChildGoalEntity;
import au.com.dortelio.jennyskindergarten.R;

/** A page of the child's goals: the goal's title and the dates it runs between. */
public final class ChildGoalPageFragment extends Fragment {
    private static final String ARG_GOAL = "bundle_child_goal";

    /**
     * The argument bundle set here is the only shown way to supply the goal.
     */
    public static ChildGoalPageFragment newInstance(ChildGoalEntity goal) {
        ChildGoalPageFragment fragment = new ChildGoalPageFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_GOAL, goal);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_child_goal_page, container, false);
        // requireArguments throws if no arguments were set. A bundle without the key gives null,
        // and the next line then throws.
        ChildGoalEntity goal = (ChildGoalEntity) requireArguments().getSerializable(ARG_GOAL);
        ((TextView) root.findViewById(R.id.child_goal_page_tv_title)).setText(goal.getTitle());
        ((TextView) root.findViewById(R.id.child_goal_page_tv_dates))
                .setText(getString(R.string.child_goal_dates, goal.getStartDate(), goal.getEndDate()));
        // Returned unattached, because inflate used attachToRoot false; the fragment manager adds
        // it to the container.
        return root;
    }
}
