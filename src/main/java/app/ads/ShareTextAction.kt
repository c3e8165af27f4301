/*
 * Index 0 copies the text to the clipboard. Any other index sends it as plain text through the
 * system share chooser, started from the given Context, so the user picks the receiving app.
 */
package app.ads

import android.content.Context
import android.content.Intent
import app.chat2.copyToClipboard

class ShareTextAction(private val context: Context, private val text: String, private val index: Int) :
    () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> copyToClipboard(context, text)
            else -> {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                context.startActivity(Intent.createChooser(sendIntent, null))
            }
        }
    }
}
