/*
 * Adapter for the boards list; the row and its edit icon both report through one ItemClickListener
 * call, told apart only by the view passed.
 */
package shared.app.core.ui.board.listboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.BoardEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/**
 * The boards by name, with their staff; a tap on a board, or on its edit icon, goes to [listener]
 * with the view tapped.
 */
class BoardAdapter(
    val listener: ItemClickListener,
    val boards: List<BoardEntity>
) : RecyclerView.Adapter<BoardAdapter.BoardHolder>() {

    class BoardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_board_tv_name)
        val staff: TextView = view.findViewById(R.id.item_board_tv_staff)
        val edit: View = view.findViewById(R.id.item_board_imv_edit)
    }

    /**
     * Inflated with the parent's context and not attached, as RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BoardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_board, parent, false))

    override fun getItemCount() = boards.size

    override fun onBindViewHolder(holder: BoardHolder, position: Int) {
        val board = boards[position]
        holder.name.text = board.name
        // A null staff list gives empty text; null names become "", so one named and one unnamed
        // member show as the first name followed by ", ".
        holder.staff.text = board.staff.orEmpty().joinToString(", ") { it.name ?: "" }
        // position is the one bound here, not re-read at tap time.
        holder.itemView.setOnClickListener { listener.onItemClick(board, it, position) }
        holder.edit.setOnClickListener { listener.onItemClick(board, it, position) }
    }
}
