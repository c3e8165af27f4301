/*
 * Reads the Play install referrer once. InstallReferrerListener receives the client's setup
 * result. On OK it passes the referrer string to its callback and then ends the connection. On any
 * other code it returns and leaves the connection as it is.
 */
package app.referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class InstallReferrerHelper(context: Context) {
    val client: InstallReferrerClient = InstallReferrerClient.newBuilder(context).build()
}

class InstallReferrerListener(private val helper: InstallReferrerHelper, private val onReferrer: (String) -> Unit) :
    InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) return
        onReferrer(helper.client.installReferrer.installReferrer)
        helper.client.endConnection()
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
