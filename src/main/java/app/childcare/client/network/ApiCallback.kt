package app.childcare.client.network

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

/** A request's callback for answers that matter only when they arrive: a failed request is logged. */
abstract class ApiCallback<T> : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.w("ApiCallback", "Request failed: " + call.request().url(), t)
    }
}
