/*
 * A click listener that does nothing; setting it on a view makes that view consume taps.
 */
package sleep

import android.view.View

/** Takes the taps on the sleep options' group headers, so that a header cannot be picked as an option. */
object SleepClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
