/*
 * Receives what HomePresenter produces: one loaded page of timeline posts, or a sign that the load
 * failed.
 */
package g.a.a.a.n0

import app.core.base.BaseView
import au.com.dortelio.entity.MediaEntity

/** The home tab: the centre's timeline, a page at a time. */
interface HomeView : BaseView {
    /** One page of posts; a skip of 0 is the first page, which replaces what is shown. */
    fun showTimeline(posts: List<MediaEntity>, skip: Int)

    fun onTimelineFailed()
}
