// Stands in for Compose's internal FocusTargetNode.
package focus

class TargetNode(val p: Any?) { fun readProperties() = p }
