// Stands in for Compose's SemanticsConfiguration (merging/clearing flags plus the written values).
package semantics

class PropertySet { var merging = false; var clearing = false; val values = mutableMapOf<String, Any?>() }
