// Stands in for kotlinx-serialization's internal enum serializer, its descriptor builder and the contextual provider.
package serial

import codec.ValueCodec
import descriptors.Descriptor
import descriptors.EnumKindMarker
import types.TypeArgs

class ProviderEntry(val factory: (TypeArgs) -> Any?)
data class WrappedCodec(val inner: ValueCodec)
class EnumCodec(val values: Array<out Enum<*>>, val descriptorOverride: Descriptor? = null)
class EnumLayout(val name: String, val size: Int, val k: Any = EnumKindMarker.INSTANCE) : Descriptor {
    val names = mutableListOf<String>()
    fun addElement(n: String, optional: Boolean) { names += n }
    override fun kind() = k; override fun elementCount() = names.size
    /**
     * Always empty, so no enum element carries annotations such as alternate names.
     */
    override fun elementAnnotations(i: Int): Any = emptyList<Any>(); override fun elementName(i: Int) = names[i]
}
