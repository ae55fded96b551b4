/*
 * Shows the centre's quality improvement plan text, fetched once when the screen is set up. The
 * session values come from AppPrefs under the pref_centre_id, pref_user_id and pref_user_tkn keys;
 * each falls back to an empty string when the preferences object or the key is missing. A loading
 * indicator covers the request and is hidden on either outcome.
 */
package au.com.dortelio.ui.qip

import android.os.Bundle
import android.widget.TextView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.QipEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.util.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The centre's quality improvement plan. */
class QIPActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_qip

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.centre_qip)
        val prefs = AppPrefs.preferences
        showLoading()
        ApiProvider().apiService.getQip(
            prefs?.getString("pref_centre_id", "") ?: "",
            prefs?.getString("pref_user_id", "") ?: "",
            prefs?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(object : Callback<QipEntity> {
            // An HTTP error status also lands here, with a null body, so the plan text is cleared;
            // only a transport failure shows the network error message.
            override fun onResponse(call: Call<QipEntity>, response: Response<QipEntity>) {
                hideLoading()
                findViewById<TextView>(R.id.qip_tv_plan).text = response.body()?.plan
            }

            override fun onFailure(call: Call<QipEntity>, t: Throwable) {
                hideLoading()
                showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
