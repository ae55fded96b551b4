package shared.app.main.ui.childcollage

import app.core.base.BasePresenter

/** The collage screen's view model: the loads and saves report to its view. */
class ChildCollageViewModel : BasePresenter<ChildCollageView>()
