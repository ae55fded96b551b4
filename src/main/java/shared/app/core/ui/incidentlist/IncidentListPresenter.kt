package shared.app.core.ui.incidentlist

import app.core.base.BasePresenter

/** The incident list's presenter: the loaded reports reach the list through it (see IncidentLoadObserver). */
class IncidentListPresenter : BasePresenter<IncidentListView>()
