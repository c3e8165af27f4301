// Stands in for Compose's MutableVector of modifier nodes (a growable stack).
package vectors

import modifier.BaseNode

class NodeVector {
    var items = arrayOfNulls<BaseNode>(16); var count = 0
    fun add(n: BaseNode) { if (count == items.size) items = items.copyOf(count * 2); items[count++] = n }
}
