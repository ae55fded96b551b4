/*
 * Each row is bound from one message entity, and its buttons start server writes through a shared
 * send helper. message() builds every write body fresh from the item's id and the session, so a
 * comment added to one body never reaches another. send reports success back through the
 * activity's onItemClick with the row's view and position. It shows a toast on an error status or
 * a failed call. Editing leaves the list and opens the add screen with the message as an extra.
 */
package app.core.shared.ui.messageboard.list

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UserSession2
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.messageboard.add.AddMessageActivity
import au.com.dortelio.ui.messageboard.list.MessageListActivity
import au.com.dortelio.ui.view.MediaView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The message board's messages: the author, date, text, tagged staff, media, likes and comments.
 * A message can be liked and commented on, and its author can edit or delete it; once the server
 * has the change, the activity is told through its item click and loads the list again. Messages
 * with media are of view type 1.
 */
class MessageListAdapter(val activity: MessageListActivity) : RecyclerView.Adapter<MessageListAdapter.MessageHolder>() {
    /**
     * Replaced whole by setItems. It starts empty, so counting works before the first load.
     */
    private var items: List<MediaEntity> = emptyList()

    /**
     * Does not notify the adapter, so the caller must refresh it after setting the items.
     */
    fun setItems(items: List<MediaEntity>) {
        this.items = items
    }

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val author: TextView = view.findViewById(R.id.item_message_tv_author)
        val date: TextView = view.findViewById(R.id.item_message_tv_date)
        val post: TextView = view.findViewById(R.id.item_message_tv_post)
        val tagged: TextView = view.findViewById(R.id.item_message_tv_tagged)
        val media: MediaView = view.findViewById(R.id.item_message_media)
        val like: TextView = view.findViewById(R.id.item_message_btn_like)
        val edit: View = view.findViewById(R.id.item_message_btn_edit)
        val delete: View = view.findViewById(R.id.item_message_btn_delete)
        val comments: TextView = view.findViewById(R.id.item_message_tv_comments)
        val comment: EditText = view.findViewById(R.id.item_message_edt_comment)
        val send: View = view.findViewById(R.id.item_message_btn_comment)
    }

    override fun getItemCount() = items.size

    /**
     * An entity with a null or empty media url is type 0, any other is type 1; both types inflate
     * the same layout.
     */
    override fun getItemViewType(position: Int) = if (items[position].mediaUrl.isNullOrEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageHolder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val item = items[position]
        // The signed-in user decides both the like label and whether edit and delete show.
        val userId = UserSession2.getUserId()
        // A null like list counts as none, so the label shows a count of 0.
        val likes = item.likes.orEmpty()
        holder.author.text = item.userName
        holder.date.text = item.postDate?.getDateString("dd MMM yyyy HH:mm")
        holder.post.text = item.post
        holder.tagged.text = item.staffNames.orEmpty().joinToString(", ")
        holder.tagged.visibility = if (item.staffNames.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.media.visibility = if (getItemViewType(position) == 1) View.VISIBLE else View.GONE
        if (getItemViewType(position) == 1) holder.media.setMedia(activity, item.mediaUrl)
        // likes holds user ids. If the signed-in user is among them, the label offers unlike;
        // either label carries the like total.
        holder.like.text = activity.getString(if (userId in likes) R.string.unlike_count else R.string.like_count, likes.size)
        holder.comments.text = item.comments.orEmpty().joinToString("\n") { it.userName + ": " + it.post }
        holder.comments.visibility = if (item.comments.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Clears any comment typed into this recycled row for another message.
        holder.comment.setText("")
        val isAuthor = item.userId == userId
        holder.edit.visibility = if (isAuthor) View.VISIBLE else View.GONE
        holder.delete.visibility = if (isAuthor) View.VISIBLE else View.GONE

        // The same like call is made whichever label shows.
        holder.like.setOnClickListener { send(item, holder, ApiProvider().apiService.likeStaffMessage(message(item))) }
        holder.send.setOnClickListener {
            // When the required check fails, no call is made.
            if (!DialogHelper2.validateRequired(holder.comment)) return@setOnClickListener
            val body = message(item)
            // The comment goes inside the message object, beside the id and session fields.
            body.getAsJsonObject("message").addProperty("Comment", holder.comment.text.toString())
            send(item, holder, ApiProvider().apiService.addMessageBoardComment(body))
        }
        holder.edit.setOnClickListener {
            val intent = Intent(activity, AddMessageActivity::class.java)
            intent.putExtra("intent_program_detail", item)
            activity.startActivityForResult(intent, 10)
        }
        holder.delete.setOnClickListener {
            // The delete call is made only after the dialog's OK; cancel does nothing.
            DialogHelper2.showAlertDialog(activity, "", activity.getString(R.string.msg_delete_message),
                activity.getString(R.string.ok), activity.getString(R.string.cancel),
                { send(item, holder, ApiProvider().apiService.deleteMessageBoardPost(message(item))) }, {}, true)
        }
    }

    /** The message's id with the signed-in staff member, as the board's writes take them. */
    private fun message(item: MediaEntity): JsonObject {
        val message = JsonObject()
        message.addProperty("Id", item.id)
        message.addProperty("CentreId", UserSession2.getCentreId())
        message.addProperty("UserId", UserSession2.getUserId())
        message.addProperty("Token", UserSession2.getToken())
        message.addProperty("StaffName", UserSession2.getUserName())
        val body = JsonObject()
        body.add("message", message)
        return body
    }

    private fun send(item: MediaEntity, holder: MessageHolder, call: Call<BaseEntity>) {
        call.enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                if (response.isSuccessful) {
                    // The position is read when the answer arrives rather than at bind time, so it
                    // follows the row if the row has moved meanwhile.
                    activity.onItemClick(item, holder.itemView, holder.adapterPosition)
                } else {
                    Toast.makeText(activity, R.string.update_fails, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
