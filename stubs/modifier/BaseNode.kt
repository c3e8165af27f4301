// Stands in for Compose's Modifier.Node, whose kind set and chain links are internal.
package modifier

open class BaseNode { var kindSet = 0; var childKinds = 0; var parent: BaseNode? = null; var child: BaseNode? = null; open fun onAttach() {}; open fun onDetach() {} }
