/*
 * The screen that implements this is the view of InjuryDetailViewModel.
 */
package app.core.common.ui.injury

import app.core.base.BaseView

/** One injury report's screen: its back handling and its drawer toggle. */
interface InjuryDetailView : BaseView {
    fun handleBackPress()

    fun onToggle(isOpen: Boolean, animate: Boolean)
}
