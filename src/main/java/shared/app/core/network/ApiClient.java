package shared.app.core.network;

import app.api.ApiService;
import au.com.dortelio.api.ApiProvider;

/** The app's server API, as the screens that reach it through this client name it. */
public final class ApiClient {
    public final ApiService service;

    public ApiClient() {
        service = new ApiProvider().apiService;
    }
}
