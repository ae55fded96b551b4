package app.core.common.ui.injury

import app.core.base.BasePresenter

/** The injury report screen's presenter; the report itself comes with the screen's intent. */
class InjuryDetailViewModel : BasePresenter<InjuryDetailView>()
