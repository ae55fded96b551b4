/*
 * Each repository builds its own ApiProvider and keeps only that provider's staff interface.
 */
package app.module.core.data;

import app.module.core.data.api.StaffApi;
import au.com.dortelio.api.ApiProvider;

/** The server interfaces that the board editor reads from. */
public final class AddBoardRepository {
    public final StaffApi staffApi = new ApiProvider().staffApi;
}
