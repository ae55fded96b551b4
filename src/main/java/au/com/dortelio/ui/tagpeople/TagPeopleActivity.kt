/*
 * The staff request runs on the io scheduler and is observed on the main thread, with a loading
 * indicator until it ends. Matching with the passed-in users is by id, so they need not be the
 * same objects as the loaded staff.
 */
package au.com.dortelio.ui.tagpeople

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.ui.users.MeetingUserAdapter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * Picks staff to tag: the centre's staff, with those passed in "intent_tag_people" checked. The
 * right button returns the checked staff under the same extra.
 */
class TagPeopleActivity : BaseActivity() {
    /**
     * Null until the staff load succeeds; the right button reads its items.
     */
    private var adapter: MeetingUserAdapter? = null

    override fun getLayoutId() = R.layout.activity_tag_people

    override fun initView(savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.tag_people))
        // The extra is cast unchecked to a list of UserEntity; when it is missing, nothing starts
        // checked.
        val tagged = (intent.getSerializableExtra("intent_tag_people") as List<UserEntity>?).orEmpty().map { it.id }
        val list = findViewById<RecyclerView>(R.id.tag_people_rv)
        list.layoutManager = LinearLayoutManager(this)
        showLoading()
        ApiProvider().apiService.getStaffs(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ staff ->
                hideLoading()
                // A staff member is checked only if its id is in the passed-in list; every other
                // one is explicitly unchecked.
                staff.forEach { it.isChecked = it.id in tagged }
                adapter = MeetingUserAdapter(this, staff, true)
                list.adapter = adapter
            }, {
                hideLoading()
                showMessageRes(R.string.msg_network_error)
            })
    }

    override fun onRightButtonClick() {
        // Copied into an ArrayList so the extra is a Serializable list; pressed before the staff
        // arrive, this returns an empty list.
        val picked = ArrayList(adapter?.items.orEmpty())
        setResult(Activity.RESULT_OK, Intent().putExtra("intent_tag_people", picked as Serializable))
        finish()
    }
}
