/*
 * Posts the document record once its file is already stored, and reports the outcome to the
 * attached view.
 */
package app.main.shared.ui.childdocument.upload;

import com.google.gson.JsonObject;

import app.core.base.BasePresenter;
import app.core.common.util.UserSession2;
import au.com.dortelio.api.ApiProvider;
import au.com.dortelio.entity.BaseEntity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Adds an uploaded file to a child's documents, under its title and time. */
public final class UploadChildDocumentViewModel extends BasePresenter<UploadChildDocumentView> {

    /**
     * The date and media URL are sent as given, and the session supplies the token, user and
     * centre.
     */
    public void addDocument(String childId, String title, String date, String mediaUrl) {
        JsonObject document = new JsonObject();
        document.addProperty("Token", UserSession2.getToken());
        document.addProperty("UserId", UserSession2.getUserId());
        document.addProperty("CentreId", UserSession2.getCentreId());
        document.addProperty("ChildId", childId);
        document.addProperty("Title", title);
        document.addProperty("Date", date);
        document.addProperty("MediaUrl", mediaUrl);
        // Retrofit's enqueue delivers on the main thread, so the view can be called directly.
        new ApiProvider().apiService.addChildDocument(document).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // The view may have been detached while the call ran; in that case the outcome is
                // dropped.
                if (view != null) {
                    // Only the HTTP status is checked, not the body's result.
                    view.onUploadFinished(response.isSuccessful());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                if (view != null) {
                    view.onUploadFinished(false);
                }
            }
        });
    }
}
