/*
 * Each load ends with onDetailLoaded and then onLoadFinished; a null detail or info means the
 * request or the parsing gave nothing.
 */
package app.core.common.ui.childdetail

import app.core.base.BaseView
import au.com.dortelio.entity.ChildDetailEntity
import au.com.dortelio.entity.InfoEntity

/** The child detail screen, as its presenter and the profile photo upload see it. */
interface ChildDetailView : BaseView {
    fun showProfileResult(isSuccess: Boolean, message: String, profileImv: String)

    fun onDetailLoaded(detail: ChildDetailEntity?)

    fun onInfoLoaded(infoEntity: InfoEntity?)

    fun onLoadFinished()
}
