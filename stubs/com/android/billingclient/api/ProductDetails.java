// Stand-in for Play Billing's ProductDetails: a subscription has three offers (P1M, P6M, P1Y).
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> offers;

    /**
     * Every subscription id gets the same three fixed offers and prices here, whereas Play Billing
     * returns the offers the store configured; other types get null offers, as in-app products do
     * there.
     */
    ProductDetails(String productId, String productType) {
        this.productId = productId;
        offers = !BillingClient.ProductType.SUBS.equals(productType) ? null : Arrays.asList(
                new SubscriptionOfferDetails(productId, "monthly", "$4.99", "P1M"),
                new SubscriptionOfferDetails(productId, "half-yearly", "$24.99", "P6M"),
                new SubscriptionOfferDetails(productId, "yearly", "$39.99", "P1Y"));
    }

    public String getProductId() { return productId; }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String productId, String basePlanId, String price, String period) {
            this.basePlanId = basePlanId;
            offerToken = productId + ":" + basePlanId;
            pricingPhases = new PricingPhases(Collections.singletonList(new PricingPhase(price, period)));
        }

        public String getBasePlanId() { return basePlanId; }

        public String getOfferToken() { return offerToken; }

        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) { this.list = list; }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() { return formattedPrice; }

        public String getBillingPeriod() { return billingPeriod; }
    }
}
