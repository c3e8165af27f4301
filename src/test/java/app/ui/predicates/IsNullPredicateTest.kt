/*
 * Checks IsNullPredicate gives true for null and false for zero.
 */
package app.ui.predicates

import org.junit.*
import org.junit.Assert.*

class IsNullPredicateTest {
    @Test fun trueForNullOnly() = assertEquals(listOf(true, false), listOf(IsNullPredicate(null), IsNullPredicate(0)))
}
