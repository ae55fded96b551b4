/*
 * Contract for the add-diary screen: the outcome of a submit and, once loaded, the staff to choose
 * from.
 */
package app.core.main.ui.staffdiary.add;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.UserEntity;

public interface AddStaffDiaryView extends BaseView {
    void onSubmitResult(boolean success);

    void onStaffListLoaded(List<UserEntity> staffs);
}
