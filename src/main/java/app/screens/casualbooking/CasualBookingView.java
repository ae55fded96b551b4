/*
 * Screen contract for casual booking. Users come from SuccessCallback and days from
 * showAvailability, while showBookingResult gets the server's result text, empty when missing.
 */
package app.screens.casualbooking;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.DayAvailabilityEntity;
import au.com.dortelio.entity.UserEntity;

/** The casual booking screen, as its presenter and callbacks see it. */
public interface CasualBookingView extends BaseView {
    void showUsers(List<UserEntity> users);

    void showDayAvailability(List<DayAvailabilityEntity> response);

    void openCasualDetail();

    void showBookingResult(String result);
}
