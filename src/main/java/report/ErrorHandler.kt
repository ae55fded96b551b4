/*
 * Report load error consumer; it logs only and shows nothing.
 */
package report

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs a failed report load, so the error does not reach RxJava's global handler.
 */
object ErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // Logged with the full stack under the ReportFragment tag.
        Log.e("ReportFragment", "Loading the reports failed", t)
    }
}
