/*
 * Holds the add-message screen as its view, so the posting callbacks can reach it.
 */
package app.main.core.ui.messageboard.add

import app.core.base.BasePresenter

class AddMessageViewModel : BasePresenter<AddMessageView>()
