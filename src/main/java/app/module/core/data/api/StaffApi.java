package app.module.core.data.api;

import java.util.List;

import au.com.dortelio.entity.UserEntity;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The server's staff endpoints. */
public interface StaffApi {
    /** The centre's staff. */
    @GET("staff/get/{centreId}/{uid}/{tkn}")
    Call<List<UserEntity>> getStaff(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );
}
