package app.common.core.ui.dietary;

import app.core.base.BasePresenter;

/** The dietary requirements screen's presenter: the loads report to its view. */
public final class DietaryPresenter extends BasePresenter<DietaryView> {
}
