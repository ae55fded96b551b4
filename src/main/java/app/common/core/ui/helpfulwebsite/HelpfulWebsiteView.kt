/*
 * The helpful websites screen, which receives the centre's website entries to list.
 */
package app.common.core.ui.helpfulwebsite

import app.core.base.BaseView
import au.com.dortelio.entity.SettingEntity

/** The helpful websites screen, given the centre's list of websites. */
interface HelpfulWebsiteView : BaseView {
    fun showWebsites(websites: List<SettingEntity>)
}
