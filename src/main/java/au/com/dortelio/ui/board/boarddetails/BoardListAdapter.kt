/*
 * Backs one column of the draggable board with its own copy of the cards, so dragging reorders the
 * copy and leaves the caller's list alone. A null list gives an empty column.
 */
package au.com.dortelio.ui.board.boarddetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import au.com.dortelio.entity.BoardEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener
import com.woxthebox.draglistview.DragItemAdapter

/**
 * The cards of one board list, in order; a long press drags a card, a tap goes to [listener]
 * with the card.
 */
class BoardListAdapter(
    val context: Context,
    cards: List<BoardEntity>?,
    val listener: ItemClickListener
) : DragItemAdapter<BoardEntity, BoardListAdapter.CardHolder>() {

    /**
     * The live list in its current, dragged order, not a snapshot.
     */
    val items: List<BoardEntity>
        get() = itemList

    init {
        itemList = ArrayList(cards.orEmpty())
    }

    /**
     * The title view is the drag handle, and the last argument starts a drag on a long press
     * rather than on a touch.
     */
    inner class CardHolder(view: View) : DragItemAdapter.ViewHolder(view, R.id.item_board_card_tv_title, true) {
        val title: TextView = view.findViewById(R.id.item_board_card_tv_title)

        override fun onItemClicked(view: View) {
            listener.onItemClick(itemList[adapterPosition], view, adapterPosition)
        }
    }

    /**
     * The library tells cards apart by this number, which is taken from the card's id, so two
     * cards must not share an id.
     */
    override fun getUniqueItemId(position: Int) = itemList[position].id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(context).inflate(R.layout.item_board_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.title.text = itemList[position].name
    }
}
