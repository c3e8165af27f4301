// Stands in for Compose's Animatable (its internalState is internal).
package animation

import androidx.compose.runtime.mutableStateOf

class Animatable(val initial: Any?, val converter: Any?, val threshold: Any?, val mask: Int) { val internalState = mutableStateOf(initial) }
