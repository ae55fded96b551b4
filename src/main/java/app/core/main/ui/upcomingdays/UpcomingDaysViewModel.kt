package app.core.main.ui.upcomingdays

import app.core.base.BasePresenter

/** The attendance days screen's view model. */
class UpcomingDaysViewModel : BasePresenter<UpcomingDaysView>()
