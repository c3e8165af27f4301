// Stands in for the internal helpers of Compose geometry and kotlinx-serialization's descriptor builder.
package support

import descriptors.Descriptor
import serial.EnumLayout

object Helpers {
    fun buildDescriptor(name: String, kind: Any, typeParams: Array<Descriptor>, builder: (EnumLayout) -> Unit): Descriptor = EnumLayout(name, 0, kind).also(builder)
    fun clamp(v: Float, lo: Float, hi: Float) = v.coerceIn(lo, hi)
    fun pointOf(x: Float, y: Float) = (x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xffffffffL)
}
