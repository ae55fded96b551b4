/*
 * Retrofit callback for the records list. Non-2xx answers are routed through onFailure, so both
 * kinds of failure end the same way.
 */
package app.main.core.ui.medication

import au.com.dortelio.entity.MedicationEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Answer to the child's medication records request: shows the records, or the failure as a message. */
class MedicationObserver(private val viewModel: MedicationDetailViewModel) : Callback<List<MedicationEntity>> {

    override fun onResponse(call: Call<List<MedicationEntity>>, response: Response<List<MedicationEntity>>) {
        if (!response.isSuccessful) {
            onFailure(call, Exception(response.message()))
            return
        }
        viewModel.view?.hideLoading()
        // A null body becomes an empty list. The records are copied into an ArrayList because the
        // view takes a mutable list.
        viewModel.view?.showMedications(ArrayList(response.body().orEmpty()))
    }

    override fun onFailure(call: Call<List<MedicationEntity>>, t: Throwable) {
        viewModel.view?.hideLoading()
        // Shows the HTTP status message or the throwable's message, or an empty text when that
        // message is null.
        viewModel.view?.showMessage(t.message ?: "")
    }
}
