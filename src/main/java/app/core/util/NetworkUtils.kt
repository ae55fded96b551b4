package app.core.util

import android.app.Activity
import android.widget.Toast
import au.com.dortelio.jennyskindergarten.R
import okhttp3.ResponseBody

/** Reads the server's raw answers for the screens. */
object NetworkUtils {
    /** Gets the outcome of a raw answer: its text when there was one. */
    interface ResultCallback {
        fun onResult(success: Boolean, result: String?)
    }

    /**
     * Hands the text of [response] to [callback]; without a body (an error status) the failure is
     * shown on [activity] and the callback gets no text.
     */
    fun handleResponse(activity: Activity, response: ResponseBody?, callback: ResultCallback) {
        if (response == null) {
            Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_SHORT).show()
            callback.onResult(false, null)
            return
        }
        callback.onResult(true, response.use { it.string() })
    }
}
