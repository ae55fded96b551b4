/*
 * Adds nothing to BasePresenter; NewsletterCallback reaches the screen through its view.
 */
package app.shared.core.ui.newsletter

import app.core.base.BasePresenter

class NewsletterViewModel : BasePresenter<NewsletterView>()
