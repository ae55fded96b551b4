/*
 * Holds the message list view that the board's callbacks and consumers report to.
 */
package app.core.shared.ui.messageboard.list

import app.core.base.BasePresenter

class MessageListViewModel : BasePresenter<MessageListView>()
