/*
 * Connects the install referrer, then stores a new SessionManager as activeSession.
 */
package app.chat

import app.session.SessionManager

internal suspend fun ChatViewModel.loadSettings() {
    connectInstallReferrer(context)
    activeSession = SessionManager(context)
}
