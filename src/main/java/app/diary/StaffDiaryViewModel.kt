/*
 * A presenter for the staff diary screen that adds nothing to its base.
 */
package app.diary

import app.core.base.BasePresenter

class StaffDiaryViewModel : BasePresenter<StaffDiaryView>()
