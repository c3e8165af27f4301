// Stands in for Compose's PinnableContainer.PinnedHandle (pin count of a pinnable item).
package pinning

open class HoldHandle { var pins = 0; fun acquire() { pins++ }; fun release() { pins-- } }
