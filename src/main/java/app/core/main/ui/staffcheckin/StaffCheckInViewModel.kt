package app.core.main.ui.staffcheckin

import app.core.base.BasePresenter

/** The room check-in screen's view model. */
class StaffCheckInViewModel : BasePresenter<StaffCheckInView>()
