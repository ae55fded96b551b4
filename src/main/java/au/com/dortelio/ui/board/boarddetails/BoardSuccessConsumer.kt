/*
 * Does nothing on success, since the board already shows the order that was saved.
 */
package au.com.dortelio.ui.board.boarddetails

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

/** The server has the cards' new order, which the board already shows. */
object BoardSuccessConsumer : Consumer<BaseEntity> {
    override fun accept(result: BaseEntity) {
    }
}
