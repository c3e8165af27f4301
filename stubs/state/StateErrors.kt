// Stands in for Kotlin's lateinit failure (Intrinsics.throwUninitializedPropertyAccessException).
package state

object StateErrors { fun fail(x: Any?): Unit = throw UninitializedPropertyAccessException("lateinit property $x has not been initialized") }
