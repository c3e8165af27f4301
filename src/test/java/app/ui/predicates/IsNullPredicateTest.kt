package app.ui.predicates

import org.junit.Assert.assertEquals
import org.junit.Test

class IsNullPredicateTest {
    @Test fun trueForNullOnly() = assertEquals(listOf(true, false, false), listOf(IsNullPredicate(null), IsNullPredicate(0), IsNullPredicate("")))
}
