package app.common.core.ui.helpfulwebsite

import app.core.base.BasePresenter

/** The helpful websites screen's view model; the screen asks for the list and [WebsiteListObserver] answers through [view]. */
class HelpfulWebsiteViewModel : BasePresenter<HelpfulWebsiteView>()
