package app.chat3

import storage.MessageDaoImpl
import messages.MessageQueryCallable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import android.os.CancellationSignal
import m1.D_2
import m1.G_2
import m1.J_2
import m1.g_2

class MaxChatIdQuery(
    private val service: ChatRepository
) {
    suspend fun maxChatId(): Int {
        val dao = service.messageDao as MessageDaoImpl
        val query = G_2.t(0, "SELECT MAX(chatId) FROM messages")
        val signal = CancellationSignal()
        val roomDatabase = dao.database as D_2
        val callable = MessageQueryCallable(dao, query, 1)
        // Inside an open transaction the query runs directly on the caller
        val result = if (roomDatabase.l() && roomDatabase.g().d0().B()) {
            callable.call()
        } else {
            n.j_2.c(coroutineContext[J_2.e])
            val dispatcher = Y3.i_2.f1(roomDatabase)
            // Outside a transaction, the query runs on a dispatcher taken from the database, and
            // the caller suspends until it finishes.
            suspendCancellableCoroutine<Any?> { continuation ->
                val job = GlobalScope.launch(dispatcher) {
                    try {
                        continuation.resume(callable.call())
                    } catch (e: Throwable) {
                        // Query errors are rethrown in the caller through the continuation, not
                        // lost inside the GlobalScope job.
                        continuation.resumeWithException(e)
                    }
                }
                // If the caller is cancelled, the signal and the launched job go to the
                // cancellation handler.
                continuation.invokeOnCancellation(g_2(signal, job))
            }
        }
        // MAX over an empty table yields NULL, which maps to 0.
        return (result as Int?) ?: 0
    }
}
