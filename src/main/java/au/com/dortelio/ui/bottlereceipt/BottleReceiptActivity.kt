/*
 * Collects a bottle receipt for one tagged child and posts it to the server. initView points every
 * tappable field at a single ClickListener, builds the milk-type popup anchored on the milk-type
 * field, shows the current time as the fridge-time hint and fills the bottle-count spinner. The
 * chosen children arrive through onActivityResult with request 107 and are stored in tagPeopleArr.
 * The send button validates the form, builds a JSON record from the form and UserSession2, and
 * enqueues it with BottleReceiptCallback. onRecordSaved clears the form only on success.
 */
package au.com.dortelio.ui.bottlereceipt

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.ListPopupWindow
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomCheckbox
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import com.google.gson.JsonObject
import shared.app.core.network.ApiClient
import shared.app.core.ui.bottlereceipt.BottleReceiptCallback
import shared.app.core.ui.bottlereceipt.BottleReceiptView
import shared.app.core.ui.bottlereceipt.BottleReceiptViewModel
import shared.app.core.ui.bottlereceipt.ClickListener
import shared.app.core.ui.bottlereceipt.MilkTypeAdapter
import shared.app.core.ui.bottlereceipt.MilkTypeSelectListener
import app.util.DialogHelper2
import app.core.common.util.UserSession2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BottleReceiptActivity : BaseViewModelActivity<BottleReceiptView, BottleReceiptViewModel>(),
    BottleReceiptView {

    /**
     * Null until setupMilkTypePopup runs during initView.
     */
    var milkTypePopup: ListPopupWindow? = null
    /**
     * One listener instance serves every tappable field and is given this activity so it can act
     * on the screen.
     */
    val clickListener: View.OnClickListener = ClickListener(this)
    /**
     * Replaced wholesale by each tag result. Only element 0 is sent, so extra tagged children are
     * ignored.
     */
    var tagPeopleArr = arrayListOf<UserEntity>()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        setBarColor(this)
        setupMilkTypePopup()
        findViewById<CustomTextView>(R.id.bottle_receipt_tv_name).setOnClickListener(clickListener)
        findViewById<CustomEditText>(R.id.bottle_receipt_edt_child_name).setOnClickListener(clickListener)
        findViewById<CustomEditText>(R.id.bottle_receipt_edt_fridge_time).setOnClickListener(clickListener)
        findViewById<CustomTextView>(R.id.bottle_receipt_tv_fridge_time).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.bottle_receipt_imv_select_child).setOnClickListener(clickListener)
        // The pattern gives a 24-hour "year-month-day hour:minute" string, and Locale.US keeps the
        // digits ASCII. It is set as a hint only, so the field's text stays empty until the user
        // fills it.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        val formattedDate = format.format(Calendar.getInstance().time)
        findViewById<CustomEditText>(R.id.bottle_receipt_edt_fridge_time).hint = formattedDate

        // set no of bottles spinner
        val spDelivered = findViewById<Spinner>(R.id.bottle_receipt_sp_delivered)
        // Entries come from noOfBottles. onRightButtonClick parses the selected entry with toInt,
        // so every entry must be an integer string.
        spDelivered.adapter = ArrayAdapter(
            this, R.layout.item_spn_bottle_receipt,
            resources.getStringArray(R.array.noOfBottles)
        )
        // SRC_ATOP tints the spinner's background drawable with the primary colour.
        spDelivered.background.setColorFilter(
            getColor(R.color.colorPrimary),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    override fun onRightButtonClick() {
        // The list is never null here, so this amounts to an empty check. The checks run child
        // first, then milk type, then fridge time, and each one stops the send on failure.
        if (tagPeopleArr.isNullOrEmpty()) {
            showMessageRes(R.string.please_tag_a_child)
            return
        }

        if (!DialogHelper2.validateRequired(findViewById<CustomEditText>(R.id.bottle_receipt_edt_milk_type))) return
        if (!DialogHelper2.validateRequired(findViewById<CustomEditText>(R.id.bottle_receipt_edt_fridge_time))) return

        val childName = tagPeopleArr[0].name
        val childId = tagPeopleArr[0].id
        val visualCheck = findViewById<CustomCheckbox>(R.id.bottle_receipt_cb_checked).isChecked
        val checked = findViewById<CustomCheckbox>(R.id.bottle_receipt_cb_visual_check).isChecked
        val milkType = findViewById<CustomEditText>(R.id.bottle_receipt_edt_milk_type).text.toString()
        val fridgeTime = findViewById<CustomEditText>(R.id.bottle_receipt_edt_fridge_time).text.toString()
        // Throws if the selected entry is not a number.
        val deliveredBottle =
            (findViewById<Spinner>(R.id.bottle_receipt_sp_delivered).selectedItem as String).toInt()

        val viewModel = getViewModel()
        // The loading indicator is shown through the view model's view reference before the
        // request is queued.
        viewModel.view?.showLoading()
        val record = JsonObject()
        // Token, staff and centre fields come from UserSession2 at send time, not from the form.
        record.addProperty("Token", UserSession2.getToken())
        record.addProperty("Child", childName)
        record.addProperty("StaffId", UserSession2.getStaffId())
        record.addProperty("ChildId", childId)
        record.addProperty("Bottles", deliveredBottle)
        record.addProperty("Checked", checked)
        record.addProperty("MilkType", milkType)
        record.addProperty("FridgeTime", fridgeTime)
        record.addProperty("VisualCheck", visualCheck)
        record.addProperty("Staff", UserSession2.getStaffName())
        record.addProperty("CentreId", UserSession2.getCentreId())
        record.addProperty("Centre", UserSession2.getCentreName())
        // The server receives the record nested under the "bottles" key.
        val params = JsonObject()
        params.add("bottles", record)
        // Enqueued asynchronously. The outcome reaches this screen through BottleReceiptCallback
        // and the view model.
        ApiClient.instance.callService.addBottleReceipt(params).enqueue(BottleReceiptCallback(viewModel))
    }

    fun setupMilkTypePopup() {
        val milkTypeArr = resources.getStringArray(R.array.bottle_milk_type)
        // The popup is styled by the listPopupWindowStyle attribute and positioned under the
        // milk-type field.
        milkTypePopup = ListPopupWindow(this, null, R.attr.listPopupWindowStyle)
        milkTypePopup?.apply {
            this.setAdapter(MilkTypeAdapter(this@BottleReceiptActivity, milkTypeArr))
            this.anchorView = findViewById<CustomEditText>(R.id.bottle_receipt_edt_milk_type)
            // Modal, so the popup holds focus until an item is chosen or it is dismissed.
            this.isModal = true
            // Gets the same array the adapter shows, so a clicked position maps back to its
            // milk-type string.
            this.setOnItemClickListener(MilkTypeSelectListener(milkTypeArr, this@BottleReceiptActivity))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bottle_receipt
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.bottle_receipt_record)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
    }

    override fun getViewModelClass(): Class<BottleReceiptViewModel> {
        return BottleReceiptViewModel::class.java
    }

    /**
     * On failure nothing is reset, so the user can resend the same data.
     */
    override fun onRecordSaved(isSucceed: Boolean) {
        if (isSucceed) {
            showMessageRes(R.string.bottle_receipt_recorded)
            tagPeopleArr.clear()
            findViewById<CustomEditText>(R.id.bottle_receipt_edt_milk_type).setText("")
            findViewById<CustomEditText>(R.id.bottle_receipt_edt_child_name).setText("")
            findViewById<CustomEditText>(R.id.bottle_receipt_edt_fridge_time).setText("")
            findViewById<CustomCheckbox>(R.id.bottle_receipt_cb_checked).isChecked = false
            findViewById<CustomCheckbox>(R.id.bottle_receipt_cb_visual_check).isChecked = false
            // Returns to the first bottle count, and false turns off the selection animation.
            findViewById<Spinner>(R.id.bottle_receipt_sp_delivered).setSelection(0, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result for request 107 is handled, and only when it is OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 107) {
            // The result must carry the list under "intent_tag_people", because a missing extra or
            // a null intent fails this cast.
            tagPeopleArr =
                data?.getSerializableExtra("intent_tag_people") as ArrayList<UserEntity>
            if (!tagPeopleArr.isNullOrEmpty()) {
                // Shows only the first child's name, or a blank if that name is null.
                findViewById<CustomEditText>(R.id.bottle_receipt_edt_child_name).setText(tagPeopleArr[0].name ?: "")
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
