package app.shared.core.ui.notattending

import app.core.base.BasePresenter

/** The not-attending screen's view model. */
class NotAttendingViewModel : BasePresenter<NotAttendingView>()
