package shared.app.core.network

import app.api.ApiService
import au.com.dortelio.api.ApiProvider

/** The app's server, as some screens reach it: the same service as [ApiProvider]'s. */
class ApiClient {
    val callService: ApiService = ApiProvider().apiService

    companion object {
        val instance: ApiClient
            get() = ApiClient()
    }
}
