/*
 * Ends the running app at once by killing its own process.
 */
package au.com.dortelio.ui.main

import android.os.Process

/** Leaves the app from the home screen: ends the app's process. */
object ActivityExitHelper {
    fun exit() {
        Process.killProcess(Process.myPid())
    }
}
