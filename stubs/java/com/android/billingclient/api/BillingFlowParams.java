/* Stand-in for Play Billing (not reachable here): which products a buy flow sells. */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            /**
             * Builds with no checks here, whereas the real builder rejects a missing
             * ProductDetails.
             */
            public ProductDetailsParams build() {
                return params;
            }
        }
    }

    List<ProductDetailsParams> products;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            params.products = products;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
