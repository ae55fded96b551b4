/*
 * Retrofit declarations for reading and updating the parent's details, both returned as RxJava
 * Observables.
 */
package lib.app.core.network.api;

import com.google.gson.JsonObject;

import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.entity.UserEntity;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The signed-in parent's own details on the server. */
public interface ParentApi {
    /**
     * Centre id, user id and token travel as path segments in that order, and Retrofit URL-encodes
     * each one.
     */
    @GET("parents/details/{centreId}/{uid}/{tkn}")
    Observable<UserEntity> getParentDetails(
            @Path("centreId") String centreId,
            @Path("uid") String uid,
            @Path("tkn") String tkn
    );

    /** The body holds the details under "parent": Id, Token, CentreId, Email, ..., Dob, PhotoId. */
    @POST("parents/details/update")
    Observable<BaseEntity> updateParentDetails(@Body JsonObject jsonObject);
}
