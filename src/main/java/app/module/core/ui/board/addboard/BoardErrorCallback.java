/*
 * RxJava error consumer for a board save. It hides loading and shows the update-failed message,
 * and does nothing while the presenter has no view.
 */
package app.module.core.ui.board.addboard;

import au.com.dortelio.jennyskindergarten.R;
import io.reactivex.functions.Consumer;

public final class BoardErrorCallback implements Consumer<Throwable> {
    public final AddBoardPresenter presenter;

    public BoardErrorCallback(AddBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable error) {
        AddBoardView view = presenter.view;
        if (view != null) {
            view.hideLoading();
            view.showMessageRes(R.string.update_fails);
        }
    }
}
