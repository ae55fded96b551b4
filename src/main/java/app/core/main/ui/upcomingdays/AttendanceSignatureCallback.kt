/*
 * Saves a signature on a day: on success the url goes into the day's last attendance entry in
 * memory and the view is told; on failure it is told and an upload error shows.
 */
package app.core.main.ui.upcomingdays

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Once the server has the day's missing signature ([url]), the day in the list gets it too: the
 * sign-in signature if it had none, else the sign-out one.
 */
class AttendanceSignatureCallback(
    val report: ReportEntity,
    val url: String,
    val viewModel: UpcomingDaysViewModel
) : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        // An error status goes through onFailure, so both kinds of failure end the same way.
        if (!response.isSuccessful) return onFailure(call, Exception(response.message()))
        // Works on a copy and assigns it back. A day with no entries gets one new entry, with the
        // url as its sign-in.
        val entries = ArrayList(report.attendances.orEmpty())
        val last = entries.lastOrNull() ?: ReportEntity().also { entries.add(it) }
        if (last.signatureIn.isNullOrEmpty()) last.signatureIn = url else last.signatureOut = url
        report.attendances = entries
        viewModel.view?.onSignatureSaved(true)
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        viewModel.view?.onSignatureSaved(false)
        viewModel.view?.showMessage(R.string.upload_fails)
    }
}
