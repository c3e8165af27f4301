// Stands in for kotlinx-serialization's enum descriptor builder lambda under its obfuscated name.
package androidx.compose.ui.platform

import serial.EnumCodec
import serial.EnumLayout

class G_2(val codec: EnumCodec, val k: Int) : (EnumLayout) -> Unit { override fun invoke(d: EnumLayout) { for (v in codec.values) d.addElement(v.name, false) } }
