/*
 * Holds the tags last loaded so the tag menu can build its items; it starts empty, so until tags
 * arrive the menu offers only "all".
 */
package app.core.common.ui.library.listing

import app.core.base.BasePresenter

/**
 * The library listing's view model: keeps the library's tags for the filter menu; the screen makes
 * its requests and their results reach it through [view].
 */
class LibraryPresenter : BasePresenter<LibraryView>() {
    var tags: List<String> = emptyList()
}
