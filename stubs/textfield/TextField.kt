// Stands in for foundation's internal text-field state and selection Handle.
package textfield

import input.ImeAction

class FieldState(val onAction: (ImeAction) -> Any?)
enum class DragHandle { Cursor, SelectionStart, SelectionEnd }
