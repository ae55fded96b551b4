/*
 * Reacts to a choice in the price popup of the add-item screen, then dismisses the popup. Choosing
 * the entry whose text equals the sell string clears and focuses the price field and keeps the
 * soft keyboard visible for typing. Any other entry hides the keyboard and writes its own text
 * into the price field.
 */
package app.lanlenix

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.lanlenix.add.AddSellItemActivity
import au.com.dortelio.ui.view.CustomEditText

class MenuItemClickListener(
        private val menuArray: Array<String>,
        private val activity: AddSellItemActivity,
        private val pricePopup: ListPopupWindow
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        activity.apply {
            // Matching is by displayed text against the string resource, so menuArray must hold
            // that same text for the sell entry.
            if (menuArray[position] == getString(R.string.sell)) {
                findViewById<CustomEditText>(R.id.add_market_item_tv_price).setText("")
                findViewById<CustomEditText>(R.id.add_market_item_tv_price).requestFocus()
                this.window
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            } else {
                val view = this.currentFocus
                if (view != null) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }

                findViewById<CustomEditText>(R.id.add_market_item_tv_price)
                        .setText(menuArray[position])
            }
            pricePopup.dismiss()
        }
    }
}
