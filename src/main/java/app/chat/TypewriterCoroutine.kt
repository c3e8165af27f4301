/*
 * Appends each fragment to the reply text, waiting 35 ms before each one.
 */
package app.chat

internal suspend fun ChatViewModel.typewrite(fragments: List<String>) {
    for (fragment in fragments) {
        kotlinx.coroutines.delay(35L)
        setReplyText(getReplyText() + fragment)
    }
}
