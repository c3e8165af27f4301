/*
 * This suspending step starts loading chat history in the view model's own scope and returns at
 * once rather than waiting for the load.
 */
package app.ads

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.chat2.getChatViewModel
import app.chat.loadHistory

class StartupCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val vm = getChatViewModel()
        vm.viewModelScope.launch { vm.loadHistory() }
    }
}
