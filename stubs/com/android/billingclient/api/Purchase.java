// Stand-in for Play Billing's Purchase (only a test's grant makes one).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;

    Purchase(String productId) { this.productId = productId; }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }
}
