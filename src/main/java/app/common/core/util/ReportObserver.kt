package app.common.core.util

import android.app.Activity
import au.com.dortelio.entity.RoomEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands the centre's rooms to [callback] while [activity] is still open. */
class ReportObserver(val activity: Activity, val callback: Callback<List<RoomEntity>>) :
    Callback<List<@JvmSuppressWildcards RoomEntity>> {
    override fun onResponse(call: Call<List<RoomEntity>>, response: Response<List<RoomEntity>>) {
        if (!activity.isFinishing) callback.onResponse(call, response)
    }

    override fun onFailure(call: Call<List<RoomEntity>>, t: Throwable) {
        if (!activity.isFinishing) callback.onFailure(call, t)
    }
}
