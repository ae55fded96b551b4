package lib.app.core.ui.ccs

import app.core.base.BasePresenter

/** Presenter of the CCS entitlements screen; the load request's consumers reach the screen through it. */
class CcsViewModel : BasePresenter<CcsView>()
