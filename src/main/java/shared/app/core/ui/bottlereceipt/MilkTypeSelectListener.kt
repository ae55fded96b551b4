/*
 * Item click listener for the milk type popup.
 */
package shared.app.core.ui.bottlereceipt

import android.view.View
import android.widget.AdapterView
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.bottlereceipt.BottleReceiptActivity
import au.com.dortelio.ui.view.CustomEditText

/** A milk type picked in the popup goes into the form's milk type field, and the popup closes. */
class MilkTypeSelectListener(private val milkTypes: Array<String>, private val activity: BottleReceiptActivity) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes milkTypes directly, so this array must be the one given to the popup's
        // adapter, in the same order.
        activity.findViewById<CustomEditText>(R.id.bottle_receipt_edt_milk_type).setText(milkTypes[position])
        // Skipped when the popup is null.
        activity.milkTypePopup?.dismiss()
    }
}
