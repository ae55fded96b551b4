package app.main.core.ui.medication

import app.core.base.BasePresenter

/** Presenter of the medication records screen; the load request's callback reaches the screen through it. */
class MedicationDetailViewModel : BasePresenter<MedicationDetailView>()
