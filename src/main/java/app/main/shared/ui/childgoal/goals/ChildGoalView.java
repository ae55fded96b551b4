/*
 * Called by GoalsLoadCallback with a non-null goal list, after it has hidden the loading
 * indicator.
 */
package app.main.shared.ui.childgoal.goals;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.ChildGoalEntity;

/** The child's goals screen, as its view model sees it. */
public interface ChildGoalView extends BaseView {
    void onGoalsLoaded(List<ChildGoalEntity> goals);
}
