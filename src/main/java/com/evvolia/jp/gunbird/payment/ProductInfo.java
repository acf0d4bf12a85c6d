/*
 * Wraps one ProductDetails from a product query, so callers can read its id, type and prices
 * without handling the billing library's offer types. Subscription offers are rewrapped on each
 * call as SubscriptionOffer objects. The pricing phases of an offer reduce to a list of formatted
 * price strings, kept in the order the store gives them.
 */
package com.evvolia.jp.gunbird.payment;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the store describes it: its id, its type ("inapp" or "subs") and its prices.
 */
public class ProductInfo {
	private final ProductDetails details;

	public ProductInfo(ProductDetails details) {
		this.details = details;
	}

	public String getProductId() {
		return details.getProductId();
	}

	public String getProductType() {
		return details.getProductType();
	}

	/**
	 * The one-time product's offer, or null for a subscription.
	 */
	public ProductDetails.OneTimePurchaseOfferDetails getOneTimeOffer() {
		return details.getOneTimePurchaseOfferDetails();
	}

	/**
	 * The subscription's offers, or null for a one-time product.
	 */
	public List<SubscriptionOffer> getSubscriptionOffers() {
		// A null list from the details means a one-time product. Otherwise a fresh list of
		// wrappers is built on every call, so a caller may keep or change it.
		List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
		if (offers == null) {
			return null;
		}
		List<SubscriptionOffer> result = new ArrayList<SubscriptionOffer>();
		for (ProductDetails.SubscriptionOfferDetails offer : offers) {
			result.add(new SubscriptionOffer(offer));
		}
		return result;
	}

	public static class SubscriptionOffer {
		private final ProductDetails.SubscriptionOfferDetails offer;

		SubscriptionOffer(ProductDetails.SubscriptionOfferDetails offer) {
			this.offer = offer;
		}

		public PricingPhases getPricingPhases() {
			List<PricingPhase> phases = new ArrayList<PricingPhase>();
			// Each phase keeps only its formatted price, ready for display; the amounts and
			// billing periods are not carried over.
			for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
				phases.add(new PricingPhase(phase.getFormattedPrice()));
			}
			return new PricingPhases(phases);
		}
	}

	public static class PricingPhases {
		private final List<PricingPhase> phases;

		PricingPhases(List<PricingPhase> phases) {
			this.phases = phases;
		}

		public List<PricingPhase> getPhaseList() {
			return phases;
		}
	}

	public static class PricingPhase {
		private final String formattedPrice;

		PricingPhase(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}
}
