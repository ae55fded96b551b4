/*
 * The newsletter screen. showNewsletters may get null when the response has no body.
 */
package app.shared.core.ui.newsletter

import app.core.base.BaseView
import au.com.dortelio.entity.DiaryEntity

interface NewsletterView : BaseView {
    fun showNewsletters(listData: List<DiaryEntity>?)
}
