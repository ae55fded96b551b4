package app.module.core.ui.bottlesdetail

import app.core.base.BasePresenter

/** Presenter of the bottle details screen; the requests' callbacks reach the screen through it. */
class BottleDetailPresenter : BasePresenter<BottleDetailView>()
