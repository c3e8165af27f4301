// Stands in for foundation's internal magnifier-centre lambda of SelectionContainer and TextField.
package compose.foundation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import compose.selection.MessageSelectionContainer

class SelectionCenterLambda(val kind: Int, val manager: Any, val size: MutableState<IntSize>) : () -> Offset {
    override fun invoke() = (manager as? MessageSelectionContainer)?.dragAt ?: Offset.Unspecified
}
