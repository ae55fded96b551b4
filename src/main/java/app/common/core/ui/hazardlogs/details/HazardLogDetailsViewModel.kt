package app.common.core.ui.hazardlogs.details

import app.core.base.BasePresenter

/** The hazard log screen's presenter; the log itself comes with the screen's intent. */
class HazardLogDetailsViewModel : BasePresenter<HazardLogDetailsView>()
