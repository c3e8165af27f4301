// Stands in for Compose's IntSize (its packed value is internal).
package units

class PackedSize(val packed: Long)
