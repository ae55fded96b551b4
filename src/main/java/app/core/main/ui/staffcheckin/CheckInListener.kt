package app.core.main.ui.staffcheckin

import android.app.Activity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the rooms the staff member can check into. */
class CheckInListener(val viewModel: StaffCheckInViewModel, val activity: Activity) :
    Callback<List<@JvmSuppressWildcards RoomEntity>> {
    override fun onResponse(call: Call<List<RoomEntity>>, response: Response<List<RoomEntity>>) {
        viewModel.view?.showRooms(response.body().orEmpty())
    }

    override fun onFailure(call: Call<List<RoomEntity>>, t: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
