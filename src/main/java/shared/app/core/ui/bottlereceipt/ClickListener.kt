/*
 * Click listener for the bottle receipt form: the two fridge time views open a time picker, and
 * any other view it is set on fetches the centre's children into a list dialog. The picked child
 * becomes the form's only tagged person.
 */
package shared.app.core.ui.bottlereceipt

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.view.View
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.bottlereceipt.BottleReceiptActivity
import au.com.dortelio.ui.view.CustomEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The bottle receipt form's pickers: the fridge time fields pick a time today; the child fields
 * pick the child among the centre's children.
 */
class ClickListener(private val activity: BottleReceiptActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Either the edit text or its label opens the picker; the result always goes into the edit
        // text.
        if (v.id == R.id.bottle_receipt_edt_fridge_time || v.id == R.id.bottle_receipt_tv_fridge_time) {
            val now = Calendar.getInstance()
            // The date part written is today's; false gives a 12-hour picker, yet the text is
            // 24-hour, so 3:05 PM is written as 15:05 after the date.
            TimePickerDialog(activity, { _, hour, minute ->
                now.set(Calendar.HOUR_OF_DAY, hour)
                now.set(Calendar.MINUTE, minute)
                activity.findViewById<CustomEditText>(R.id.bottle_receipt_edt_fridge_time)
                    .setText(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(now.time))
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show()
            return
        }
        // Both callbacks hide this loading again.
        activity.showLoading()
        ApiProvider().apiService.getChildren(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .enqueue(object : Callback<List<UserEntity>> {
                override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
                    activity.hideLoading()
                    // A non-2xx answer has a null body, giving a dialog with a title and no
                    // children.
                    val children = response.body().orEmpty()
                    // Row indexes match children, so which picks the child directly; the pick
                    // replaces tagPeopleArr, dropping any earlier choice.
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.bottle_receipt_select_child)
                        .setItems(children.map { it.name }.toTypedArray()) { _, which ->
                            activity.tagPeopleArr = arrayListOf(children[which])
                            activity.findViewById<CustomEditText>(R.id.bottle_receipt_edt_child_name).setText(children[which].name)
                        }
                        .show()
                }

                override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
                    activity.hideLoading()
                    activity.showMessageRes(R.string.msg_network_error)
                }
            })
    }
}
