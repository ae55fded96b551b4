/*
 * Board editor presenter; StaffCallback and the board callbacks read its view.
 */
package app.module.core.ui.board.addboard;

import app.core.base.BasePresenter;

public final class AddBoardPresenter extends BasePresenter<AddBoardView> {
}
