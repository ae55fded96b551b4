/*
 * Screen contract for the parent details flow.
 */
package lib.app.core.ui.parentdetails;

import app.core.base.BaseView;
import au.com.dortelio.entity.UserEntity;

/** The parent's details screen, as its view model sees it. */
public interface ParentDetailsView extends BaseView {
    /**
     * Called with the loaded user.
     */
    void showDetails(UserEntity user);
}
