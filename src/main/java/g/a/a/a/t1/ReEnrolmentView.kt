/*
 * Adds to the children callbacks the two results the re-enrolment screen shows: the loaded centre
 * info and the outcome of a submission.
 */
package g.a.a.a.t1

import app.shared.core.ui.notattending.ChildrenCallback
import au.com.dortelio.entity.InfoEntity

/** The re-enrolment screen, as its view model sees it. */
interface ReEnrolmentView : ChildrenCallback.ChildrenView {
    fun showEnrolmentInfo(info: InfoEntity?)

    fun showAddChildDialog(isSuccess: Boolean)
}
