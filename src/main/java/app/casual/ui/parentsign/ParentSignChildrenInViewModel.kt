package app.casual.ui.parentsign

import app.core.base.BasePresenter

/** The parent sign-in screen's view model. */
class ParentSignChildrenInViewModel : BasePresenter<ParentSignChildrenInView>()
