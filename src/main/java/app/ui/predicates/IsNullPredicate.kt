/*
 * A predicate object that returns true only for a null argument.
 */
package app.ui.predicates

object IsNullPredicate : (Any?) -> Boolean {
    override fun invoke(it: Any?) = it == null
}
