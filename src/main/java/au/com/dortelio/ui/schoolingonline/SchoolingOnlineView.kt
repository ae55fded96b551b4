/*
 * Implemented by the screen that receives the loaded video list from the view model.
 */
package au.com.dortelio.ui.schoolingonline

import app.core.base.BaseView
import au.com.dortelio.entity.YoutubeFeed

/** The schooling online screen, given the centre's videos. */
interface SchoolingOnlineView : BaseView {
    fun showFeeds(feeds: MutableList<YoutubeFeed>)
}
