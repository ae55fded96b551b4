/*
 * MarketItemDetailPresenter calls these from Retrofit callbacks. showComments gets null on any
 * failure. onCommentPosted gets false and null for both an HTTP error and a network failure.
 */
package app.shared.main.ui.market.details

import app.core.base.BaseView
import au.com.dortelio.entity.CommentEntity
import au.com.dortelio.entity.MarketEntity

/** A market item's screen: the item (null when it cannot be had), its comments, and a posted comment. */
interface MarketItemDetailView : BaseView {
    fun showItem(item: MarketEntity?)

    fun showComments(items: List<CommentEntity>?)

    fun onCommentPosted(status: Boolean, entity: CommentEntity?)
}
