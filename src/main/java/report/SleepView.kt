/*
 * Retrofit callback for a submitted report; the answer's body is never read, only its HTTP status.
 */
package report

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer to a submitted report: tells the screen how it went and, once stored, loads the list again.
 */
class SleepView(private val presenter: ReportPresenter) : Callback<BaseEntity> {

    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        // Only a 2xx status counts as stored; then refresh(true) is asked of the view.
        if (response.isSuccessful) {
            presenter.view?.showMessageRes(R.string.msg_report_submitted)
            presenter.view?.refresh(true)
        } else {
            // A non-2xx status and a transport failure show the same failed message.
            presenter.view?.showMessageRes(R.string.msg_report_failed)
        }
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        presenter.view?.showMessageRes(R.string.msg_report_failed)
    }
}
