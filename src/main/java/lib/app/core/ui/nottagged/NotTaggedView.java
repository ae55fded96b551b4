/*
 * The screen's side of the not-tagged children load.
 */
package lib.app.core.ui.nottagged;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.UserEntity;

/** The not-tagged screen as its callback sees it. */
public interface NotTaggedView extends BaseView {
    /**
     * Receives the children; an empty list when the answer had no body.
     */
    void showUsers(List<UserEntity> users);
}
