/*
 * Combiner for a zip over per-child note requests: each result is cast to a note list and the
 * lists are concatenated.
 */
package app.casual.ui.parentsign

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Function

/** Joins the notes of each child, in the children's order, into one list. */
object ChildIdsMapper : Function<Array<Any>, List<BaseEntity>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(results: Array<Any>): List<BaseEntity> = results.flatMap { it as List<BaseEntity> }
}
