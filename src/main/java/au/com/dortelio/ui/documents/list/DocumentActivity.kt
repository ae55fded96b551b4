/*
 * Loads the centre's policies, using the signed-in ids and token from the shared preferences, and
 * lists their titles. A tap opens the detail screen of that document by its document id. A failed
 * call shows a network message; a refused one shows an empty list.
 */
package au.com.dortelio.ui.documents.list

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.ui.documents.details.DocumentDetailActivity
import au.com.dortelio.util.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The centre's documents (its policies) by title; a tap opens the document's screen. */
class DocumentActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.documents)
        val prefs = AppPrefs.preferences
        showLoading()
        // With no preferences or a missing key, empty strings are sent.
        ApiProvider().apiService.getCentrePolicies(
            prefs?.getString("pref_centre_id", "") ?: "",
            prefs?.getString("pref_user_id", "") ?: "",
            prefs?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(object : Callback<List<SettingEntity>> {
            override fun onResponse(call: Call<List<SettingEntity>>, response: Response<List<SettingEntity>>) {
                hideLoading()
                // Kept in this order, so a row's position picks the same entry that the adapter
                // built the row from.
                val documents = response.body().orEmpty()
                val list = findViewById<ListView>(R.id.list_lv)
                // A null title becomes an empty row rather than being skipped, which keeps every
                // position lined up with documents.
                list.adapter = ArrayAdapter(
                    this@DocumentActivity, android.R.layout.simple_list_item_1, documents.map { it.title ?: "" }
                )
                list.setOnItemClickListener { _, _, position, _ ->
                    startActivity(Intent(this@DocumentActivity, DocumentDetailActivity::class.java)
                        .putExtra("intent_curriculum_program_id", documents[position].docId))
                }
            }

            override fun onFailure(call: Call<List<SettingEntity>>, t: Throwable) {
                hideLoading()
                showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
