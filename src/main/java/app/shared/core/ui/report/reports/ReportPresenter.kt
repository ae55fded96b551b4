package app.shared.core.ui.report.reports

import app.core.base.BasePresenter

/** Presenter of the report pages' screen; the room request's callback reaches the screen through it. */
class ReportPresenter : BasePresenter<ReportView>()
