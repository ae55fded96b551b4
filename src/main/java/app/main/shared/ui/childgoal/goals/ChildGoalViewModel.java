package app.main.shared.ui.childgoal.goals;

import app.core.base.BasePresenter;

/** The child's goals screen's view model: the screen loads the goals itself and hands them here. */
public final class ChildGoalViewModel extends BasePresenter<ChildGoalView> {
}
