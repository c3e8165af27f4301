// Stands in for kotlinx-serialization's enum descriptor builder lambda.
package serial

class EnumDescriptorBuilder(val codec: EnumCodec, val k: Int) : (EnumLayout) -> Unit { override fun invoke(d: EnumLayout) { for (v in codec.values) d.addElement(v.name, false) } }
