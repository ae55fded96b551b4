/*
 * Presenter holding the boards screen for its consumers.
 */
package shared.app.core.ui.board.listboard

import app.core.base.BasePresenter

class ListBoardViewModel : BasePresenter<ListBoardView>()
