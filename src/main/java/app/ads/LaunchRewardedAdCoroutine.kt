/*
 * Starts the rewarded ad load in the given scope and returns at once, without suspending the
 * caller.
 */
package app.ads

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LaunchRewardedAdCoroutine(scope: CoroutineScope, context: Context) {
    scope.launch {
        LoadRewardedAdCoroutine(context)
    }
}
