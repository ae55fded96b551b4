/*
 * Board editor screen as its presenter's callbacks see it: the staff list and save confirmations.
 */
package app.module.core.ui.board.addboard;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.UserEntity;

public interface AddBoardView extends BaseView {
    /** All the centre's staff, the board's own checked. */
    void showStaff(List<UserEntity> list);

    /** The board was saved; an empty boardId means it was added. */
    void onBoardSaved(String boardId);
}
