/*
 * Handles the reply to a sleep recording request. Only a body whose message is exactly "recorded"
 * has any effect, and any other reply or a null body changes nothing. On success it builds a
 * ReportEntity from the stored staff id, the user's nappy value and a timestamp taken from the
 * picked time. It appends that entry to user.sleep, keeps the list ordered by timestamp, and calls
 * showRecorded on the listener's view when that view is not null.
 */
package sleep

import app.childcare.client.network.ApiCallback
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.UserEntity
import retrofit2.Call
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Comparator
import java.util.Date
import java.util.Locale

class SleepRecordCallback(
    private val user: UserEntity,
    private val time: String,
    private val listener: SleepReportListener
) : ApiCallback<BaseEntity>() {

    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        val body = response.body()
        if (body != null && body.message == "recorded") {
            val reportEntity = ReportEntity().also {
                it.staffId = AppPrefs.preferences?.getString(
                    "pref_user_id",
                    ""
                ) ?: ""
                it.position = user.nappy
                // Today's date with the picked time; falls back to now when no time is given or it can't be parsed
                it.timestamp = when {
                    time.isEmpty() -> BaseEntity().DateEntity(System.currentTimeMillis())
                    else -> try {
                        // For example, "9:30 PM" becomes today's date plus "9:30 PM" and parses as
                        // a 12-hour time. A time without an AM/PM marker, such as "21:30", fails
                        // to parse and falls back to the current time.
                        val parsedDate =
                            SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US).parse(
                                String.format(
                                    "%s %s",
                                    SimpleDateFormat(
                                        "yyyy/MM/dd",
                                        Locale.US
                                    ).format(Date()),
                                    time
                                )
                            )
                        BaseEntity().DateEntity(parsedDate?.time as Long)
                    } catch (e: Exception) {
                        BaseEntity().DateEntity(System.currentTimeMillis())
                    }
                }
            }
            // A null list and an empty list are both replaced with a new ArrayList before the
            // entry is added.
            if (user.sleep.isNullOrEmpty()) {
                user.sleep = ArrayList()
            }
            user.sleep!!.add(reportEntity)
            // The list is sorted earliest first by timestamp, and only when it holds more than one
            // entry.
            if (user.sleep!!.size > 1) {
                user.sleep!!.sortWith(TimestampComparator())
            }
            // user.nappy must be non-null here, or !! throws.
            listener.view?.showRecorded(user.nappy!!)
        }
    }

    /**
     * Orders entries earliest first by timestamp.date. Every entry must have a non-null timestamp,
     * or !! throws during the sort.
     */
    class TimestampComparator : Comparator<ReportEntity> {
        override fun compare(o1: ReportEntity, o2: ReportEntity): Int =
            compareValues(o1.timestamp!!.date, o2.timestamp!!.date)
    }
}
