package lib.app.core.ui.centrecheckin

import app.core.base.BasePresenter

/** The centre check-in screen's view model. */
class CentreCheckInViewModel : BasePresenter<CentreCheckInView>()
