// Stands in for Compose's LocalPinnableContainer, which only a composition can read.
package layout

class PinnableLocal { var value: Any? = null; companion object { @JvmField val LOCAL = PinnableLocal() } }
