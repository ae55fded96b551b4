/*
 * Logs a failed save of the cards' order and changes nothing on screen.
 */
package au.com.dortelio.ui.board.boarddetails

import android.util.Log
import io.reactivex.functions.Consumer

/** The cards' new order did not reach the server; the next load shows the server's order. */
object BoardErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("BoardDetailsActivity", "saving the card order failed", error)
    }
}
