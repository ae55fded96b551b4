/*
 * Each downloaded file increments the shared counter, and success is reported once the count
 * equals the list size; with three media, success follows the third file.
 */
package shared.app.main.ui.childcollage

import au.com.dortelio.entity.MediaEntity
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import java.io.File

/** Counts the saved media; once all of [media] are saved the screen is told. */
class ChildCollageSubscriber(
    val counter: Ref.IntRef,
    val media: List<MediaEntity>,
    val viewModel: ChildCollageViewModel
) : Consumer<File> {
    override fun accept(file: File) {
        counter.element++
        if (counter.element == media.size) viewModel.view?.onSaveResult(true, "")
    }
}
