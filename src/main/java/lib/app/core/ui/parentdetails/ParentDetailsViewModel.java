package lib.app.core.ui.parentdetails;

import app.core.base.BasePresenter;

/** The parent's details screen's view model: the load and the save report to its view. */
public final class ParentDetailsViewModel extends BasePresenter<ParentDetailsView> {
}
