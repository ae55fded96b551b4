/*
 * Retrofit callback for sending a bottle receipt: both outcomes hide loading and end with
 * onRecordSaved.
 */
package shared.app.core.ui.bottlereceipt

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Answer to a sent bottle receipt: tells the form whether it was stored. */
class BottleReceiptCallback(private val viewModel: BottleReceiptViewModel) : Callback<BaseEntity> {

    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        // A non-2xx answer is turned into a failure carrying the HTTP reason phrase, so it takes
        // the same path as a lost connection.
        if (!response.isSuccessful) {
            onFailure(call, Exception(response.message()))
            return
        }
        viewModel.view?.hideLoading()
        viewModel.view?.onRecordSaved(true)
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        // The error itself is not shown, only a fixed message.
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.bottle_receipt_failed)
        viewModel.view?.onRecordSaved(false)
    }
}
