/*
 * The dietary screen as its presenter sees it: the children with their requirement tags, and the
 * room filter list.
 */
package app.common.core.ui.dietary;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.RoomEntity;
import au.com.dortelio.entity.UserEntity;

/** The dietary requirements screen, as its presenter sees it. */
public interface DietaryView extends BaseView {
    void showAllergies(List<UserEntity> allergies);

    void showRooms(List<RoomEntity> rooms);
}
