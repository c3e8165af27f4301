/*
 * Returns the highest chatId in the messages table by running a raw Room query against the DAO's
 * database. Outside a transaction, the query runs on Room's query executor inside a cancellable
 * suspension, so cancelling the caller cancels both the SQLite query and the launched job.
 */
package app.chat3

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import java.util.concurrent.Callable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import android.os.CancellationSignal
import kotlinx.coroutines.asCoroutineDispatcher

class MaxChatIdQuery(
    private val service: ChatRepository
) {
    suspend fun maxChatId(): Int {
        val dao = service.messageDao
        val query = RoomSQLiteQuery.acquire("SELECT MAX(chatId) FROM messages", 0)
        val signal = CancellationSignal()
        val roomDatabase = dao.db
        // The query is released in finally whatever the outcome, and a NULL first column maps to
        // null.
        val callable = Callable { try { dbQuery(roomDatabase, query, false, signal).use { c -> if (c.moveToFirst() && !c.isNull(0)) c.getInt(0) else null } } finally { query.release() } }
        // Inside an open transaction the query runs directly on the caller
        val result = if (roomDatabase.isOpen && roomDatabase.inTransaction()) {
            callable.call()
        } else {
            val dispatcher = roomDatabase.queryExecutor.asCoroutineDispatcher()
            suspendCancellableCoroutine<Any?> { continuation ->
                val job = GlobalScope.launch(dispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
                continuation.invokeOnCancellation { signal.cancel(); job.cancel() }
            }
        }
        // On an empty table, MAX returns one row holding NULL, so result is null and the function
        // returns 0.
        return (result as Int?) ?: 0
    }
}
