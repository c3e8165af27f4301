package app.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/** Options for going back to "chat": the back stack is popped to a single chat screen. */
class ChatNavOptions(private val nav: NavHostController, private val index: Int) : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("chat") { inclusive = true }
        options.launchSingleTop = true
    }
}
