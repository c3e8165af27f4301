// Stands in for kotlinx-serialization-json's internal alternative-names map builder.
package jsonnames

import descriptors.Descriptor
import json.JsonFormat

object NameTable {
    fun check(desc: Descriptor, fmt: JsonFormat) {}
    fun put(map: MutableMap<String, Int>, desc: Descriptor, key: String, index: Int) {
        // This throws IllegalStateException, while the library throws its JSON exception.
        if (key in map) throw IllegalStateException("The suggested name '$key' for ${desc.elementName(index)} is already one of the names for ${desc.elementName(map[key]!!)}")
        map[key] = index
    }
}
