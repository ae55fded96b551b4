package lib.app.core.ui.nottagged

import app.core.base.BasePresenter

/** Presenter of the not-tagged screen; the load request's callback reaches the screen through it. */
class NotTaggedViewModel : BasePresenter<NotTaggedView>()
