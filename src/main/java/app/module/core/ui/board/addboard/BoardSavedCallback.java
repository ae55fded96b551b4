/*
 * RxJava success consumer for a board save. Whatever the server returns, it passes on the board id
 * given when it was built, and onBoardSaved reads an empty id as an add.
 */
package app.module.core.ui.board.addboard;

import au.com.dortelio.entity.BaseEntity;
import io.reactivex.functions.Consumer;

public final class BoardSavedCallback implements Consumer<BaseEntity> {
    public final AddBoardPresenter presenter;
    public final String boardId;

    public BoardSavedCallback(AddBoardPresenter presenter, String boardId) {
        this.presenter = presenter;
        this.boardId = boardId;
    }

    @Override
    public void accept(BaseEntity result) {
        AddBoardView view = presenter.view;
        if (view != null) {
            view.hideLoading();
            view.onBoardSaved(boardId);
        }
    }
}
