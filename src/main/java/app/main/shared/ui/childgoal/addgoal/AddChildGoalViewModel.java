package app.main.shared.ui.childgoal.addgoal;

import app.core.base.BasePresenter;
import app.core.base.BaseView;

/** The add-goal screen's view model: the screen has only its layout and title. */
public final class AddChildGoalViewModel extends BasePresenter<BaseView> {
}
