/*
 * Creates or edits a market listing in two stages. Media picked on another screen come back
 * through onActivityResult and replace medias. Pressing send first checks the required fields. If
 * pictures were picked, it uploads them through MediaUploader and waits for the upload's result.
 * It then calls save, which sends the form with the returned url. Whether item is null decides
 * both the screen's title and whether the add call or the update call is used.
 */
package au.com.dortelio.ui.lanlenix.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import app.client.core.ui.injuryreport.MediaClickListener
import app.common.core.media.MediaPicker
import app.core.common.util.MediaUploader
import app.core.common.util.UserSession2
import app.lanlenix.MenuItemClickListener
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.MarketEntity
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.mvvm.base.SaveCallback
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_add_market_item.*

/**
 * Lists an item on the market, or changes the lister's item given as "intent_program_detail": its
 * category, title, description, price (free, swap, or a typed sale price) and pictures. The
 * pictures are uploaded first; title and price are required.
 */
class AddSellItemActivity : BaseActivity() {
    // Null for a new listing. Otherwise it is the listing being edited, and it also supplies the
    // Id and the fallback media url.
    private var item: MarketEntity? = null
    // Starts empty even when editing, so an edited listing keeps its old pictures unless new ones
    // are picked.
    private var medias: MutableList<MediaEntity> = arrayListOf()
    // Set in initView before the price button's listener can call show on it.
    lateinit var pricePopup: ListPopupWindow

    override fun getLayoutId(): Int = R.layout.activity_add_market_item

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_btn_right.setImageResource(R.drawable.ic_action_send)
    }

    override fun initView(savedInstanceState: Bundle?) {
        item = intent.getSerializableExtra("intent_program_detail") as MarketEntity?
        toolbar_txt_title.setText(if (item == null) R.string.title_add_market_item else R.string.title_edit_market_item)
        item?.let {
            add_market_item_edt_category.setText(it.category)
            add_market_item_edt_title.setText(it.title)
            add_market_item_edt_description.setText(it.description)
            add_market_item_tv_price.setText(it.price)
        }
        val options = resources.getStringArray(R.array.market_price_options)
        pricePopup = ListPopupWindow(this)
        pricePopup.anchorView = add_market_item_tv_price
        pricePopup.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, options))
        // The listener is given the options and the popup itself; the choice it makes is read
        // later from the price text view.
        pricePopup.setOnItemClickListener(MenuItemClickListener(options, this, pricePopup))
        add_market_item_btn_price.setOnClickListener { pricePopup.show() }
        add_market_item_ll_media.setOnClickListener(MediaClickListener(this))
        add_market_item_tv_media_count.text = medias.size.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a cancel, or no data leave medias unchanged. A result with no list
        // empties it, and the count shows 0.
        if (requestCode == MediaClickListener.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            @Suppress("UNCHECKED_CAST")
            medias = (data.getSerializableExtra("intent_injury_media") as List<MediaEntity>?)?.toMutableList() ?: arrayListOf()
            add_market_item_tv_media_count.text = medias.size.toString()
        }
    }

    override fun onToolbarRightClick() {
        // Title and price must be filled in. Because of the short-circuit, a missing title stops
        // the check before the price is looked at.
        if (!DialogHelper2.validateRequired(add_market_item_edt_title) ||
            !DialogHelper2.validateRequired(add_market_item_tv_price)) return
        showLoading()
        if (medias.isEmpty()) {
            // With no new pictures, an edit sends the listing's current mediaurl and a new listing
            // sends "". No upload is made.
            save(item?.mediaurl ?: "")
            return
        }
        MediaUploader().upload(this, medias, object : MediaPicker.MediaPickerListener {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Results other than 201 are ignored, and the loading indicator stays up until a
                // 201 result arrives.
                if (resultCode != 201) return
                if (resultData != null && resultData.getBoolean("intent_upload_service_success")) {
                    // The uploaded url replaces any old one. A missing url is sent as "".
                    save(resultData.getString("intent_upload_service_media_url") ?: "")
                } else {
                    hideLoading()
                    // A failed upload hides the loading indicator and shows the not-saved message;
                    // save is not called.
                    showMessageRes(R.string.msg_market_item_not_saved)
                }
            }
        })
    }

    private fun save(mediaUrl: String) {
        val request = JsonObject()
        request.addProperty("CentreId", UserSession2.getCentreId())
        request.addProperty("UserId", UserSession2.getUserId())
        request.addProperty("Token", UserSession2.getToken())
        request.addProperty("Username", UserSession2.getUserName())
        // An empty Id goes with a new listing; an edit sends the item's id.
        request.addProperty("Id", item?.id ?: "")
        request.addProperty("Category", add_market_item_edt_category.text.toString().trim())
        request.addProperty("Title", add_market_item_edt_title.text.toString().trim())
        request.addProperty("Description", add_market_item_edt_description.text.toString().trim())
        request.addProperty("Price", add_market_item_tv_price.text.toString().trim())
        request.addProperty("MediaUrl", mediaUrl)
        val body = JsonObject()
        body.add("item", request)
        val api = ApiProvider().apiService
        (if (item == null) api.addMarketItem(body) else api.updateMarketItem(body)).enqueue(SaveCallback(this, R.string.msg_market_item_saved, R.string.msg_market_item_not_saved))
    }
}
