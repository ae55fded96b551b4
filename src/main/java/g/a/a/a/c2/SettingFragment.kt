/*
 * Shows the signed-in user's name and centre from UserSession2 and hands sign-out to
 * SettingPresenter, which calls back onSignedOut.
 */
package g.a.a.a.c2

import android.content.Intent
import android.view.View
import app.core.common.util.UiUtils
import app.core.common.util.UserSession2
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.AuthActivity
import kotlinx.android.synthetic.main.fragment_setting.*

/**
 * The settings tab: who is signed in and at which centre, and signing out, which clears the
 * sign-in and returns to the sign-in screen.
 */
class SettingFragment : BaseMvpFragment<SettingView, SettingPresenter>(), SettingView {

    override fun getPresenterClass() = SettingPresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.setting_title)
        // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout stays the
        // same when the feature is locked.
        toolbar_btn_right.visibility = if (UiUtils.isFeatureLocked()) View.INVISIBLE else View.VISIBLE
    }

    override fun setupViews() {
        // Attached first, so the presenter has its view before the sign-out button can be pressed.
        attachView(this)
        setting_tv_name.text = getString(R.string.setting_signed_in_as, UserSession2.getUserName())
        setting_tv_centre.text = UserSession2.getCentreName()
        setting_btn_sign_out.setOnClickListener { presenter.signOut() }
    }

    override fun onSignedOut() {
        startActivity(Intent(baseActivity, AuthActivity::class.java))
        // Finishing the host activity leaves only the sign-in screen, so Back can't return to the
        // signed-out tabs.
        baseActivity.finish()
    }
}
