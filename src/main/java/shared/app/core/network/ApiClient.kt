/*
 * Holder for ApiService; the four properties are the same object, built once per ApiClient.
 */
package shared.app.core.network

import app.api.ApiService
import au.com.dortelio.api.ApiProvider

/** The app's server interface, as [ApiProvider] builds it, under the name some screens use. */
class ApiClient {
    @JvmField
    val service: ApiService = ApiProvider().apiService
    val callService: ApiService = service
    val api: ApiService = service
    val rxApi: ApiService = service

    companion object {
        /**
         * Each read builds a new ApiClient and ApiProvider, so instances are not shared.
         */
        val instance: ApiClient
            get() = ApiClient()
    }
}
