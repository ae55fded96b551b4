/*
 * Subclasses supply onResponse; the default failure handler only logs the request URL and the
 * throwable under the tag ApiCallback.
 */
package app.childcare.client.network

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

/** A server callback whose failure, unless the subclass handles it, is logged. */
abstract class ApiCallback<T> : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.e("ApiCallback", "request failed: " + call.request().url(), t)
    }
}
