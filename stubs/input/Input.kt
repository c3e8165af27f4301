// Stands in for Compose's TextFieldValue, ImeOptions and ImeAction (their constructors are not public in this form).
package input

class Content(val text: String)
class FieldValue(val content: Content, val selection: Long, val composition: Long? = null)
class ImeConfig(val action: Int)
data class ImeAction(val value: Int)
