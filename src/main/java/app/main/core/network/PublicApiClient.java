/*
 * Each instance builds a new provider and keeps the API service it offers.
 */
package app.main.core.network;

import app.api.ApiService;
import au.com.dortelio.api.ApiProvider;

/** The server API for calls made before anyone is known, such as a PIN check on the attendance screen. */
public final class PublicApiClient {
    public final ApiService api = new ApiProvider().apiService;
}
