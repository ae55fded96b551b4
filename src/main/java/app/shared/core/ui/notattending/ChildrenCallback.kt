/*
 * Retrofit callback shared by presenters of different screens; it checks the type of the
 * presenter's current view at call time. The not-attending screen gets a non-null list, empty when
 * there is no body. A ChildrenView gets the body as it is, null included. Any other view only has
 * loading hidden.
 */
package app.shared.core.ui.notattending

import app.core.base.BasePresenter
import app.core.base.BaseView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gets the parent's children to pick from and hands them to the presenter's screen (the
 * not-attending screen, or a [ChildrenView]); a failure is shown, and a [ChildrenView] gets none.
 */
class ChildrenCallback(val presenter: BasePresenter<*>) : Callback<List<UserEntity>> {

    /** A screen that lets the user pick one of the children. */
    interface ChildrenView : BaseView {
        fun showUsers(children: List<UserEntity>?)
    }

    override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
        presenter.view?.hideLoading()
        when (val view = presenter.view) {
            is NotAttendingView -> view.showChildren(response.body().orEmpty())
            is ChildrenView -> view.showUsers(response.body())
        }
    }

    override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.showMessageRes(R.string.msg_network_error)
        (presenter.view as? ChildrenView)?.showUsers(null)
    }
}
