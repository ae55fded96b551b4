package app.common.core.ui.dailyinfo

import app.core.base.BasePresenter

/** Presenter of the daily information report screen; the requests' callbacks reach the screen through it. */
class DailyInfoDetailPresenter : BasePresenter<DailyInfoDetailView>()
