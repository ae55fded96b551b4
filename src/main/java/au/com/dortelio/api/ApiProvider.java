/*
 * Keeps one Retrofit for the process and rebuilds it only when the static base url changes; each
 * ApiProvider creates its three service proxies from that Retrofit. An instance's services stay
 * bound to the url that was current when the instance was built, even if baseUrl changes later.
 */
package au.com.dortelio.api;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiService;
import app.module.core.data.api.StaffApi;
import lib.app.core.network.api.ParentApi;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services against the server named by the base_url setting (set by the
 * application at start); their callbacks run on the main thread.
 */
public final class ApiProvider {
    public static String baseUrl;
    private static Retrofit retrofit;

    public final ApiService apiService;
    public final StaffApi staffApi;
    public final ParentApi parentApi;

    public ApiProvider() {
        Retrofit retrofit = retrofit();
        apiService = retrofit.create(ApiService.class);
        staffApi = retrofit.create(StaffApi.class);
        parentApi = retrofit.create(ParentApi.class);
    }

    private static synchronized Retrofit retrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
