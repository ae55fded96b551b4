/*
 * Every callback is empty, so the subscription is never kept or disposed, and an error is absorbed
 * here instead of reaching RxJava's global error handler.
 */
package app.core.common.ui.injury

import au.com.dortelio.entity.BaseEntity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The "viewed" mark of a report a parent opened: nothing waits on its answer, nor on its failure. */
class InjuryViewedObserver : Observer<BaseEntity> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: BaseEntity) {}

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
