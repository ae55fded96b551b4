/*
 * Presenter for the add-diary screen, with nothing beyond what BasePresenter provides.
 */
package app.core.main.ui.staffdiary.add

import app.core.base.BasePresenter

class AddStaffDiaryViewModel : BasePresenter<AddStaffDiaryView>()
