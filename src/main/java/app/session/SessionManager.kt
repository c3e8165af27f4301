/*
 * Connects to Play Billing as soon as it is constructed and pushes subscription state into the
 * chat view model. After a successful setup it sends two independent async queries. One loads the
 * details of the subscription product and stores the first result, or null, in
 * subscriptionDetails. The other lists the subscriptions the user owns and feeds them to
 * onPurchasesUpdated, the same handler the client calls for new purchases.
 */
package app.session

import android.content.Context
import app.chat2.getChatViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

typealias Session = SessionManager

// Billing session: loads the subscription product into the view model and sets premium from the purchases.
class SessionManager(context: Context) : PurchasesUpdatedListener, BillingClientStateListener {
    val client: BillingClient = BillingClient.newBuilder(context).setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()

    init {
        // Kotlin runs property initialisers and init blocks in source order, so client already
        // exists when the connection starts.
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(PRODUCT_ID)
            .setProductType(BillingClient.ProductType.SUBS).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, list ->
            getChatViewModel().subscriptionDetails.value = list.firstOrNull()
        }
        // Forwards the setup result, which is known to be OK, instead of the query's own result.
        // The purchase list is therefore applied whatever code the query reported.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, list ->
            onPurchasesUpdated(result, list)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK)
            // Only a purchase in the PURCHASED state counts, so pending purchases, an empty list
            // or a null list all set subscribed to false. A non-OK result leaves the flag
            // untouched.
            getChatViewModel().setSubscribed(purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED })
    }

    override fun onBillingServiceDisconnected() {}

    companion object {
        const val PRODUCT_ID = "premium"
    }
}
