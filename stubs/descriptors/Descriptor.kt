// Stands in for kotlinx-serialization's SerialDescriptor and its kind markers.
package descriptors

interface Descriptor { fun kind(): Any; fun elementCount(): Int; fun elementAnnotations(i: Int): Any; fun elementName(i: Int): String }
class EnumKindMarker { companion object { @JvmField val INSTANCE = EnumKindMarker() } }
class KindMarkers { companion object { @JvmField val DEFAULT = KindMarkers() } }
