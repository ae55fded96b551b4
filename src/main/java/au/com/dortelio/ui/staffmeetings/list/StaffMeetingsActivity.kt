/*
 * Lists the centre's staff meetings, loading them when the screen is set up and again whenever a
 * started screen returns RESULT_OK. Each load replaces the recycler's adapter with a new one over
 * the fetched list. The add screen and the details screen are both started with request code 1,
 * and the result handler checks only the result code, so either can trigger the reload.
 */
package au.com.dortelio.ui.staffmeetings.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.MeetingEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.staffmeetings.add.AddWelreVanActivity
import au.com.dortelio.ui.staffmeetings.details.WelreVanDetailsActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The centre's staff meetings: a tap opens a meeting's details, the right button adds a meeting,
 * and either coming back with RESULT_OK loads the list again.
 */
class StaffMeetingsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_staff_meetings

    override fun initView(savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.menu_staff_meetings))
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_add)
        // A RecyclerView lays out nothing without a layout manager, so it is set before the first
        // adapter arrives.
        findViewById<RecyclerView>(R.id.staff_meetings_rv).layoutManager = LinearLayoutManager(this)
        loadMeetings()
    }

    fun loadMeetings() {
        ApiProvider().apiService.getStaffMeetings(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .enqueue(object : Callback<List<MeetingEntity>> {
                override fun onResponse(call: Call<List<MeetingEntity>>, response: Response<List<MeetingEntity>>) {
                    // An error status has a null body and shows as an empty list; the network
                    // error message appears only on a transport failure.
                    findViewById<RecyclerView>(R.id.staff_meetings_rv).adapter = MeetingAdapter(response.body().orEmpty())
                }

                override fun onFailure(call: Call<List<MeetingEntity>>, t: Throwable) {
                    showMessageRes(R.string.msg_network_error)
                }
            })
    }

    override fun onRightButtonClick() {
        startActivityForResult(Intent(this, AddWelreVanActivity::class.java), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            loadMeetings()
        }
    }

    /**
     * Holds the row's TextView; the item layout's root must be a TextView for the cast in
     * onCreateViewHolder.
     */
    private class MeetingHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Inner so its click handler can start screens from the activity.
     */
    private inner class MeetingAdapter(val meetings: List<MeetingEntity>) : RecyclerView.Adapter<MeetingHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MeetingHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_staff_meeting, parent, false) as TextView
        )

        override fun getItemCount() = meetings.size

        override fun onBindViewHolder(holder: MeetingHolder, position: Int) {
            val meeting = meetings[position]
            // Row text is the meeting's date and time, then a dash and the title.
            holder.text.text = meeting.meetingDate + " " + meeting.meetingTime + " - " + meeting.title
            holder.text.setOnClickListener {
                val intent = Intent(this@StaffMeetingsActivity, WelreVanDetailsActivity::class.java)
                // The whole meeting goes to the details screen under intent_program_detail, and
                // that screen's result comes back through onActivityResult just as the add
                // screen's does.
                intent.putExtra("intent_program_detail", meeting)
                startActivityForResult(intent, 1)
            }
        }
    }
}
