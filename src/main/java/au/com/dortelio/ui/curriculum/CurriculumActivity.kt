/*
 * Loads the centre's curriculum diary, using the signed-in ids and token from the shared
 * preferences, and lists each entry's document text. The loading dialog covers the call, and a
 * network failure shows a message.
 */
package au.com.dortelio.ui.curriculum

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.DiaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.util.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The centre's curriculum program, one entry a row. */
class CurriculumActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.curriculum_program)
        // With no preferences or a missing key, the ids are sent as empty strings.
        val prefs = AppPrefs.preferences
        showLoading()
        ApiProvider().apiService.getCurriculumDiary(
            prefs?.getString("pref_centre_id", "") ?: "",
            prefs?.getString("pref_user_id", "") ?: "",
            prefs?.getString("pref_user_tkn", "") ?: "",
            "-"
        ).enqueue(object : Callback<List<DiaryEntity>> {
            override fun onResponse(call: Call<List<DiaryEntity>>, response: Response<List<DiaryEntity>>) {
                hideLoading()
                findViewById<ListView>(R.id.list_lv).adapter = ArrayAdapter(
                    this@CurriculumActivity, android.R.layout.simple_list_item_1,
                    response.body().orEmpty().map { it.document ?: "" }
                )
            }

            override fun onFailure(call: Call<List<DiaryEntity>>, t: Throwable) {
                hideLoading()
                showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
