/*
 * Checks MainActivity's purchase path against the billing stub: the catalogue prices sent at
 * launch, charges that fail while unpaid, out of range or before prices arrive, and a paid charge
 * that ends consumed. getIsPremiumItemCodeUser reads 1 after a successful charge and 2 after a
 * failed one.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evvolia.jp.gunbird.payment.PaymentManager;
import com.evvolia.jp.gunbird.payment.PurchaseQueryListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends Game {
	@After
	public void unpaid() {
		// paid is static, so without this reset one test's setting would make later tests' buy
		// flows succeed.
		BillingClient.paid = false;
	}

	@Test
	public void launchSendsTheCataloguePricesInOrder() throws Exception {
		Game.launch();
		// The call must carry six formatted prices, joined by '|', in this order.
		assertTrue(Game.engine().contains("setChargePrices($0.99|$1.99|$3.99|$9.99|$14.99|$29.99)"));
	}

	@Test
	public void unpaidBadOrEarlyChargesFail() throws Exception {
		Methods methods = Game.methods(Game.launch());
		methods.doCharge(2);
		Game.idle();
		assertEquals(2, methods.getIsPremiumItemCodeUser());
		// Reset to 0 so the next 2 shows a new failure rather than the one left over.
		methods.setIsPremiumItemCodeUser(0);
		// Index 6 is one past the six prices sent at launch.
		methods.doCharge(6);
		Game.idle();
		assertEquals(2, methods.getIsPremiumItemCodeUser());

		// Before the store has answered with prices.
		ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).setup();
		Game.methods(early).doCharge(0);
		Game.idle();
		assertEquals(2, Game.methods(early).getIsPremiumItemCodeUser());
	}

	@Test
	public void paidChargeSucceedsAndIsConsumed() throws Exception {
		BillingClient.paid = true;
		ActivityController<MainActivity> controller = Game.launch();
		Methods methods = Game.methods(controller);
		methods.doCharge(0);
		Game.idle();
		assertEquals(1, methods.getIsPremiumItemCodeUser());

		final List<Purchase> owned = new ArrayList<Purchase>();
		PaymentManager.getInstance(controller.get()).queryPurchases(new PurchaseQueryListener() {
			@Override
			public void onPurchasesQueried(BillingResult billingResult, List<Purchase> list) {
				owned.addAll(list);
			}
		});
		Game.idle();
		// The stub keeps a purchase owned until consumeAsync removes it, so an empty list shows
		// the app consumed it.
		assertTrue(owned.isEmpty());
	}
}
