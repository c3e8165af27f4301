/*
 * Wraps an annotated string and a variant as a (Composer, Int) function that draws LabelComposable
 * inside the given composition through Widgets.show.
 */
package content

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.AnnotatedString
import app.ads.LabelComposable
import widgets.Widgets

/** The code text of the code card. */
class TextContentLambda(private val text: AnnotatedString, private val variant: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = Widgets.show(composer) { LabelComposable(variant, text) }
}
