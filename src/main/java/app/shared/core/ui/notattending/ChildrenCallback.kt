package app.shared.core.ui.notattending

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the parent's children to choose from. */
class ChildrenCallback(val viewModel: NotAttendingViewModel) : Callback<List<UserEntity>> {
    override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
        viewModel.view?.showChildren(response.body().orEmpty())
    }

    override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
