/*
 * Has two modes, chosen by whether a card came in the intent: without one it adds a card, with one
 * it edits that card's title. The right toolbar button checks the title, builds one JSON body for
 * both modes and sends it to either the add call or the update call.
 */
package au.com.dortelio.ui.board.addcard

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import app.core.common.util.UserSession2
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.BoardEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A card of a board list: adds one to list "intent_curriculum_program_id" of board
 * "intent_upload_service_ids", or, given the card in "intent_program_detail", changes its title.
 * A saved card closes the screen with RESULT_OK.
 */
class AddBoardCardActivity : BaseActivity() {
    private var card: BoardEntity? = null

    override fun getLayoutId() = R.layout.activity_add_board_card

    override fun initView(savedInstanceState: Bundle?) {
        // A null card means add mode; both the toolbar title and, later, the choice of call follow
        // from it.
        card = intent.getSerializableExtra("intent_program_detail") as BoardEntity?
        setToolbarTitle(getString(if (card == null) R.string.add_card else R.string.edit_card))
        findViewById<EditText>(R.id.add_board_card_edt_title).setText(card?.name)
    }

    /**
     * Overriding this step cuts off the base class's chain, so saveDetails is never reached from
     * this screen.
     */
    override fun onRightButtonClick() {
        val title = findViewById<EditText>(R.id.add_board_card_edt_title)
        if (!DialogHelper2.validateRequired(title)) return
        val fields = JsonObject()
        fields.addProperty("CentreId", UserSession2.getCentreId())
        fields.addProperty("UserId", UserSession2.getUserId())
        fields.addProperty("Token", UserSession2.getToken())
        fields.addProperty("BoardId", intent.getStringExtra("intent_upload_service_ids"))
        fields.addProperty("ListId", intent.getStringExtra("intent_curriculum_program_id"))
        // Null in add mode, as there is no card yet.
        fields.addProperty("CardId", card?.id)
        fields.addProperty("Title", title.text.toString())
        val body = JsonObject()
        // The fields go under a "card" key rather than at the top of the body.
        body.add("card", fields)
        val api = ApiProvider().apiService
        showLoading()
        (if (card == null) api.addBoardCard(body) else api.updateBoardCard(body)).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                hideLoading()
                if (response.isSuccessful) {
                    // RESULT_OK tells the screen that started this one for a result that a card
                    // was saved.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showMessageRes(R.string.update_fails)
                }
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                hideLoading()
                showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
