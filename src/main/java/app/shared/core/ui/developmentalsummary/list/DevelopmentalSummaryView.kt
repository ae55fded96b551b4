/*
 * showSummaries has an empty default body, so a screen that does not override it, such as the
 * detail screen, simply ignores any list.
 */
package app.shared.core.ui.developmentalsummary.list

import app.core.base.BaseView
import au.com.dortelio.entity.DevelopmentalSummaryEntity

/**
 * The developmental summary screens, as their view model sees them: the list shows the summaries
 * it loads; the detail screen shows one summary and takes no list.
 */
interface DevelopmentalSummaryView : BaseView {
    fun showSummaries(summaries: List<DevelopmentalSummaryEntity>?) {}
}
