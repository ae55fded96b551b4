package shared.app.core.network;

import app.api.ApiService;
import au.com.dortelio.api.ApiProvider;

/** The app's server API, for the screens that reach it through this name; rxApi is the same service. */
public final class ApiClient {
    public final ApiService api = new ApiProvider().api;
    public final ApiService rxApi = api;
}
