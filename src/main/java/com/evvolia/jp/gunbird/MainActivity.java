/*
 * Hosts the native game view and connects it to platform services: Play Games sign-in,
 * leaderboards and achievements through GoogleApiClient, in-app purchases through PaymentManager,
 * and interstitial and rewarded ads through Mobile Ads. Native code posts requests as Message
 * objects to MessageHandler, where msg.what selects the action, and results flow back through
 * mainView.renderer.nativeLib setters and the static native methods. Sign-in runs from onStart or
 * a handler request; onConnectionFailed may launch a resolution screen whose result returns to
 * onActivityResult. initAds must run before loadInterstitial or loadRewarded, since it stores the
 * load callbacks they pass. Gamepad axes and keys are folded into the bit mask MainView.padY.
 */
package com.evvolia.jp.gunbird;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolia.jp.gunbird.payment.BillingConnectionListener;
import com.evvolia.jp.gunbird.payment.PaymentManager;
import com.evvolia.jp.gunbird.payment.ProductInfo;
import com.evvolia.jp.gunbird.payment.ProductInfoListener;
import com.evvolia.jp.gunbird.payment.PurchaseQueryListener;
import com.evvolia.jp.gunbird.payment.PurchaseResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Null until onCreate; nearly every callback below reports its result through
	 * mainView.renderer.nativeLib.
	 */
	public MainView mainView = null;
	/**
	 * Ad objects and callbacks are filled by initAds and its load callbacks; a null ad means
	 * nothing is ready to show.
	 */
	public InterstitialAd interstitialAd;
	public InterstitialAdLoadCallback interstitialCallback;
	public RewardedAd rewardedAd;
	public RewardedAdLoadCallback rewardedCallback;
	public OnUserEarnedRewardListener rewardListener;
	public FullScreenContentCallback fullScreenCallback;
	public GoogleApiClient googleApiClient = null;
	/**
	 * Set once a connection failure has been handled, whether a resolution screen was launched or
	 * none exists. While it is true, onStart does not connect and later failures are ignored.
	 * Handler cases 0, 2 and 9 clear it before connecting on request.
	 */
	public boolean resolutionPending = false;
	/**
	 * -1 means none, 0 means open leaderboards and 2 means open achievements once connected; set
	 * by handler cases 0 and 2, consumed in onConnected.
	 */
	public int pendingSignInRequest = -1;
	/**
	 * 0 when no ad is on screen, 1 while an interstitial shows, 2 while a rewarded ad shows; lets
	 * the single full-screen callback know which ad to clear.
	 */
	public int rewardState = 0;
	/**
	 * Built during field initialization, before onCreate hands it to the native library and
	 * StartupHelper.
	 */
	public Handler handler = new MessageHandler(this);

	// 課金
	public final String[] productIds = {
			"jp.gunbird_dia_3000",
			"jp.gunbird_dia_5000",
			"jp.gunbird_dia_10000",
			"jp.gunbird_dia_30000",
			"jp.gunbird_dia_50000",
			"jp.gunbird_dia_100000"
	};
	/**
	 * Reset in onCreate and set only after a product info response passes its checks; handler case
	 * 15 refuses purchases until then.
	 */
	public boolean pricesLoaded = false;
	/**
	 * Starts true; in this class it is read only by the purchase request in handler case 15.
	 */
	public boolean billingReady = true;

	/**
	 * Ad unit identifiers passed to InterstitialAd.load and RewardedAd.load.
	 */
	public String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";

	/**
	 * Receives formatted prices joined by "|" in productIds order.
	 */
	public static native void setChargePrices(String prices); // JAVA to jni
	/**
	 * Called with 1 when the agreement screen returns RESULT_OK.
	 */
	public static native void setAgree(int flag); // JAVA to jni
	/**
	 * Called for the back key in place of the default handling.
	 */
	public static native void setBack(); // JAVA to jni

	/**
	 * Assigned in onCreate; the billing listeners and handler case 15 reach PaymentManager and
	 * billingReady through it.
	 */
	public static MainActivity instance;
	public static FirebaseAnalytics analytics;

	/**
	 * Request codes: 1001 is the Play Games resolution from onConnectionFailed, 1 is AgreeActivity
	 * from handler case 11, and 1002 and 1003 are the leaderboard and achievement screens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(1001 == requestCode){
			// Any non-OK result, including the user cancelling, is reported as sign-in result 1
			// without reconnecting.
			if (RESULT_OK != resultCode) {
				mainView.renderer.nativeLib.setResultSignGooglePlay(1);
			}else{
				// After a successful resolution the client reconnects, so onConnected runs and any
				// pending screen opens.
				if (!googleApiClient.isConnected()) {
					googleApiClient.reconnect();
				}
			}
		}else if(1 == requestCode){
			if(RESULT_OK == resultCode){
				setAgree(1);
			}else{
				// Declining the agreement closes the activity.
				finish();
			}
		}else if(1002 == requestCode || 1003 == requestCode){
			// The screen's resultCode is passed unchanged to native code as the sign-out flag.
			mainView.renderer.nativeLib.setSignOutFlag(resultCode);
		}
	}

	/**
	 * Reports connected and signed in, then opens the screen requested before the connection
	 * existed.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		mainView.renderer.nativeLib.setConnectGooglePlay(1);
		mainView.renderer.nativeLib.setResultSignGooglePlay(1);

		if (pendingSignInRequest != -1) {
			if (0 == pendingSignInRequest) {
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 1002);
			} else if (2 == pendingSignInRequest) {
				startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1003);
			}

			// Cleared so a later reconnect does not reopen the same screen.
			pendingSignInRequest = -1;
		}
	}

	/**
	 * Reports sign-in result -1; no reconnect is attempted here.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		mainView.renderer.nativeLib.setResultSignGooglePlay(-1);
	}

	/**
	 * Only the first failure is acted on until resolutionPending is cleared, which prevents
	 * repeated resolution screens.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		mainView.renderer.nativeLib.setConnectGooglePlay(-1);
		if (!resolutionPending)
		{
			if (connectionResult.hasResolution())
			{
				try
				{
					resolutionPending = true;
					// The outcome arrives in onActivityResult under request code 1001.
					connectionResult.startResolutionForResult(this, 1001);
				}
				catch (IntentSender.SendIntentException e)
				{
					// Try connecting again
					googleApiClient.connect();
				}
			}
			else
			{
				// With no resolution available, the flag stops onStart from retrying each time the
				// activity becomes visible.
				resolutionPending = true;
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mainView = new MainView(getApplication());
		// Gives native code the handler it posts requests to; mainView must exist before this.
		mainView.renderer.nativeLib.setMainHandler(handler);
		setContentView(mainView);

		// Immersive sticky mode hides the navigation bar; onResume applies it again.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		AudienceNetworkAds.initialize(this);

		// Building the client does not connect it; connect is called from onStart or handler cases
		// 0, 2 and 9.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
		if(googleApiClient != null && true == googleApiClient.isConnected()){
			mainView.renderer.nativeLib.setConnectGooglePlay(1);
		}

		analytics = FirebaseAnalytics.getInstance(this);

		{
			// Set before connect because the billing listeners reach PaymentManager through
			// instance.
			instance = this;
			pricesLoaded = false;
			// Three listeners: setup completion, product details and purchase outcome.
			PaymentManager.getInstance(this).connect(
				new BillingConnectionListener() {
					@Override
					public void onSetupFinished(BillingResult billingResult) {
						// Response code 0 is the billing OK code. Only then are ids registered and
						// products, subscriptions, pending purchases and owned purchases queried;
						// product details arrive in the ProductInfoListener below.
						if (billingResult.getResponseCode() == 0) {
							ArrayList<String> skuList = new ArrayList<String>();
							for (int i = 0; i < productIds.length; ++i)
								skuList.add(productIds[i]);
							PaymentManager.getInstance(instance).setProductIds(skuList);
							PaymentManager.getInstance(instance).queryProducts();
							PaymentManager.getInstance(instance).querySubscriptions();
							PaymentManager.getInstance(instance).checkPendingPurchases();

							PaymentManager.getInstance(instance).queryPurchases(
									new PurchaseQueryListener() {
										@Override
										public void onPurchasesQueried(BillingResult billingResult, List<Purchase> list) {
											// True when any owned purchase contains any id from
											// productIds; a null result or list leaves it false.
											boolean isPurchased = false;
											if (null != billingResult && null != list) {
												for (Purchase p : list) {
													for (String purchaseProductId : p.getProducts()) {
														for (int i = 0; i < productIds.length; ++i) {
															if (purchaseProductId.equals(productIds[i])) {
																isPurchased = true;
																break;
															}
														}
													}
												}
											}
											setPremiumUnlocked(isPurchased);
										}
									}
								);
						}
					}

					@Override
					public void onDisconnected() {

					}
			},
			new ProductInfoListener() {
				@Override
				public void onProductInfoResponse(BillingResult billingResult, List<ProductInfo> list) {
					// Responses that are not OK, or that have no list, leave pricesLoaded
					// unchanged.
					if (billingResult.getResponseCode() != 0)
						return;
					if (list == null)
						return;
					// For each id in productIds order, a matching inapp product appends its
					// one-time price and a subs product appends every pricing phase of every
					// offer. Ids missing from the list append nothing, so later prices shift
					// position. Example: two products priced A and B build "|A|B".
					String priceText = "";
					for (int i = 0; i < productIds.length; ++i) {
						for (ProductInfo item : list) {
							String productId = item.getProductId();
							if (productIds[i].equals(productId)) {
								if (item.getProductType().equals("inapp"))
								{
									if(null != item.getOneTimeOffer()){
										priceText = priceText + "|" + item.getOneTimeOffer().getFormattedPrice();
									}
								}
								else if (item.getProductType().equals("subs"))
								{
									List<ProductInfo.SubscriptionOffer> subscriptionOfferDetails = item.getSubscriptionOffers();
									if(null != subscriptionOfferDetails){
										for ( ProductInfo.SubscriptionOffer offerDetails : subscriptionOfferDetails  ) {
											for (ProductInfo.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPhaseList()) {
												priceText = priceText + "|" + pricingPhase.getFormattedPrice();
											}
										}
									}
								}
							}
						}
					}
					// Strips the leading "|", so "|A|B" becomes "A|B". With no prices native code
					// receives nothing, yet pricesLoaded still becomes true.
					if (priceText.length() > 1)
						setChargePrices(priceText.substring(1));
					pricesLoaded = true;
				}
			},
			new PurchaseResultListener() {
				@Override
				public void onPurchaseCompleted(Purchase purchase) {
					// Each product id in the purchase that appears in productIds unlocks premium
					// and reports 1 to native code.
					for (String purchaseProductId : purchase.getProducts()) {
						for (int i = 0; i < productIds.length; ++i) {
							if (purchaseProductId.equals(productIds[i])) {
								setPremiumUnlocked(true);
								mainView.renderer.nativeLib.setIsPremiumItemCodeUser(1);
							}
						}
					}
				}

				@Override
				public void onPurchaseFailed() {
					// Reports 2 to native code, the same value handler case 15 sends when a
					// purchase cannot start.
					mainView.renderer.nativeLib.setIsPremiumItemCodeUser(2);
				}
			});
		}

		try
		{
			// Reports to native code every installed package whose name contains the fixed
			// substring; any exception is ignored so startup continues.
			List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
			int count = appList.size();
			for (int i = 0; i < count; i++)
			{
				ApplicationInfo item = appList.get(i);
				if (item.packageName.contains(".evvolia."))
				{
					MainView.NativeInstallPackage(item.packageName);
				}
			}
		}
		catch (Exception e)
		{
		}

        // Runs after billing and sign-in setup, sharing the same handler.
        StartupHelper.start(this, handler);
	}

	public void setPremiumUnlocked(boolean isPurchased)
	{
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Connects only when native code reports Play Games enabled (nonzero) and no failure is
		// waiting on a resolution.
		if (!resolutionPending) {
			if (0 != mainView.renderer.nativeLib.isConnectGooglePlay() && null != googleApiClient) {
				googleApiClient.connect();
			}
		}
	}

	@Override
	public void onStop()
	{
		// Same native condition as onStart, so the client is disconnected only when it was set to
		// connect.
		if (0 != mainView.renderer.nativeLib.isConnectGooglePlay() && null != googleApiClient)
		{
			googleApiClient.disconnect();
		}
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mainView.onPause();
		// Native shutdown runs only when the activity is finishing, not on an ordinary pause.
		if (this.isFinishing())
		{
			MainJNILib.nativeDone();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Billing is released only if PaymentManager reports a connection; the process then exits.
		if (PaymentManager.connected != false) {
			PaymentManager.getInstance(instance).release();
		}
		System.exit(0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Applied again on every resume.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		mainView.onResume();
	}

	/**
	 * Directions from the previous motion event: 1 up, 2 down, 4 left, 8 right.
	 */
	public int lastMotionState = 0;
	@Override
	public boolean onGenericMotionEvent (MotionEvent event)
	{
		// The hat is read first; the left stick is used only when the hat is idle. Each axis needs
		// a magnitude above 0.5.
		int key = 0;
		{
			float dx = event.getAxisValue(MotionEvent.AXIS_HAT_X);
			float dy = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
			if (dx < -0.5f) key |= 0x0004;
			else if (dx > 0.5f) key |= 0x0008;
			if (dy < -0.5f) key |= 0x0001;
			else if (dy > 0.5f) key |= 0x0002;
		}
		if (key == 0)
		{
			float dx = event.getAxisValue(MotionEvent.AXIS_X);
			float dy = event.getAxisValue(MotionEvent.AXIS_Y);
			if (dx < -0.5f) key |= 0x0004;
			else if (dx > 0.5f) key |= 0x0008;
			if (dy < -0.5f) key |= 0x0001;
			else if (dy > 0.5f) key |= 0x0002;
		}
		// XOR leaves the direction bits that changed. The loop walks them low to high while code
		// steps through DPAD_UP, DOWN, LEFT, RIGHT (19 to 22), matching the bit order. Example:
		// previous 0, now 5 (up and left): keydiff 5 presses code 19, skips 20 and presses 21,
		// then stops when no changed bits remain.
		int keydiff = lastMotionState ^ key;
		lastMotionState = key;
		if (keydiff != 0)
		{
			int code = KeyEvent.KEYCODE_DPAD_UP;
			for (; keydiff != 0; keydiff >>= 1, key >>= 1, code++)
			{
				if ((keydiff & 0x0001) != 0)
				{
					setKeyState(code, (key & 0x0001) != 0 ? 1 : 0);
				}
			}
		}
		// Every generic motion event is consumed.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes to native code and never reaches super.onKeyDown, leaving the response
		// to the game.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setBack();
			return false;
		}
		else if (setKeyState(keyCode, 1))
		{
		}
		else
		{
			// Keys setKeyState does not map, such as volume, keep their default handling.
			return(super.onKeyDown(keyCode, event));
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (setKeyState(keyCode, 0))
		{
		}
		else
		{
			return(super.onKeyUp(keyCode, event));
		}
		return true;
	}

	/**
	 * A press sets and a release clears one bit in MainView.padY: up 0x10, right 0x20, down 0x40,
	 * left 0x80, START 0x08, B 0x1000, Y 0x2000, X 0x4000, A 0x8000. Example: holding A and up
	 * gives 0x8010. Unmapped codes return false and change nothing.
	 */
	public final boolean setKeyState(int code, int state)
	{
		if (state == 1)
		{
			if (code == KeyEvent.KEYCODE_DPAD_UP)
			{
				MainView.padY |= 0x0010;
			}
			else if (code == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				MainView.padY |= 0x0020;
			}
			else if (code == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				MainView.padY |= 0x0040;
			}
			else if (code == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				MainView.padY |= 0x0080;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_B)
			{
				MainView.padY |= 0x1000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_Y)
			{
				MainView.padY |= 0x2000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_X)
			{
				MainView.padY |= 0x4000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_A)
			{
				MainView.padY |= 0x8000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_START)
			{
				MainView.padY |= 0x0008;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (code == KeyEvent.KEYCODE_DPAD_UP)
			{
				MainView.padY &= ~0x0010;
			}
			else if (code == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				MainView.padY &= ~0x0020;
			}
			else if (code == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				MainView.padY &= ~0x0040;
			}
			else if (code == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				MainView.padY &= ~0x0080;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_B)
			{
				MainView.padY &= ~0x1000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_Y)
			{
				MainView.padY &= ~0x2000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_X)
			{
				MainView.padY &= ~0x4000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_A)
			{
				MainView.padY &= ~0x8000;
			}
			else if (code == KeyEvent.KEYCODE_BUTTON_START)
			{
				MainView.padY &= ~0x0008;
			}
			else
			{
				return false;
			}
		}
		// padX is zeroed on every mapped press or release.
		MainView.padX = 0;
		return true;
	}

	/**
	 * After Mobile Ads finishes initializing, logs each adapter's status, installs the load,
	 * reward and full-screen callbacks, and starts the first loads. Interstitial flag: 0 loading,
	 * 1 loaded, 2 failed or shown. Rewarded (move) flag: 0 loading, 1 loaded, 2 dismissed; a
	 * failed rewarded load leaves it at 0.
	 */
	public void initAds(){
		MobileAds.initialize(this, new OnInitializationCompleteListener(){
			@Override
			public void onInitializationComplete(InitializationStatus status){
				Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
				for(String adapterClass : statusMap.keySet()){
					AdapterStatus adapterStatus = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency()));
				}
				mainView.renderer.nativeLib.setStitialFlag(0);
				setInterstitialCallback(MainActivity.this, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						setInterstitialAd(MainActivity.this, ad);
						Log.i("MyApp", "onAdLoaded");
						mainView.renderer.nativeLib.setStitialFlag(1);
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d("MyApp", loadAdError.toString());
						setInterstitialAd(MainActivity.this, null);
						mainView.renderer.nativeLib.setStitialFlag(2);
					}
				});
				setRewardedCallback(MainActivity.this, new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(RewardedAd ad) {
						setRewardedAd(MainActivity.this, ad);
						Log.i("MyApp", "onAdLoaded");
						mainView.renderer.nativeLib.setMoveFlag(1);
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d("MyApp", loadAdError.toString());
						setRewardedAd(MainActivity.this, null);
					}
				});
				// Sets the reward flag to 1; handler case 19 resets it to 0 before each show, so 1
				// means the reward was earned in the current showing.
				setRewardListener(MainActivity.this, new OnUserEarnedRewardListener() {
					@Override
					public void onUserEarnedReward(RewardItem item) {
						mainView.renderer.nativeLib.setRewardGetFlag(1);
					}
				});
				// One callback serves both ad kinds, and rewardState decides which field to clear.
				setFullScreenCallback(MainActivity.this, new FullScreenContentCallback() {
					@Override
					public void onAdShowedFullScreenContent() {
					}
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						switch(getRewardState(MainActivity.this)){
							case 1:
								setInterstitialAd(MainActivity.this, null);
								break;
							case 2:
								setRewardedAd(MainActivity.this, null);
								break;
						}
					}
					@Override
					public void onAdDismissedFullScreenContent() {
						switch(getRewardState(MainActivity.this)){
							case 1:
								setInterstitialAd(MainActivity.this, null);
								loadInterstitial();
								// Runs after loadInterstitial has set the flag to 0, so native
								// code sees 2 until the new load reports 1 or 2. Rewarded ads are
								// not reloaded here; handler case 20 does that.
								mainView.renderer.nativeLib.setStitialFlag(2);
								break;
							case 2:
								setRewardedAd(MainActivity.this, null);
								mainView.renderer.nativeLib.setMoveFlag(2);
								break;
						}
						// Reset only on dismissal; after a failure to show, rewardState keeps its
						// value.
						setRewardState(MainActivity.this, 0);
					}
				});
				loadInterstitial();
				loadRewarded();
			}
		});
	}


	/**
	 * Handler case 14 supplies the string in msg.obj; with no app to view the URI, startActivity
	 * throws ActivityNotFoundException.
	 */
	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	/**
	 * Receives native requests on the looper of the thread that created the activity. As an inner
	 * class it reads activity fields directly; only case 15 goes through the weak reference.
	 */
	public class MessageHandler extends Handler{
        public final WeakReference<MainActivity> activityRef;

		public MessageHandler(MainActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		/**
		 * Codes: 0 leaderboards, 1 submit score, 2 achievements, 3 unlock achievement, 6
		 * interstitial, 8 and 12 developer page, 9 sign in, 10 sign out, 11 agreement, 13 store
		 * page, 14 URL, 15 purchase, 16 share, 17 finish, 18 fixed link, 19 rewarded ad, 20 reload
		 * rewarded ad. Other codes are ignored.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					if(null != googleApiClient)
					{
						if(false == googleApiClient.isConnected())
						{
							// Records the request and clears resolutionPending so a failure can
							// offer resolution again; onConnected then opens the leaderboards.
							pendingSignInRequest = 0;
							resolutionPending = false;
							googleApiClient.connect();
						}
						else
						{
							startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 1002);
						}
					}
				}
				break;
				case 1:
				{
					// arg1 picks the leaderboard and arg2 is the score; scores sent while
					// disconnected are dropped, not queued.
					if(null != googleApiClient && true == googleApiClient.isConnected())
					{
						// leaderboard ids are consecutive string resources starting at this id
						Games.Leaderboards.submitScore(googleApiClient, getString(msg.arg1 + 2131558500), msg.arg2);
						Log.d("Leaderboards", "Post " + getString(msg.arg1 + 2131558500) + " : "+msg.arg2);
					}
				}
				break;
				case 2:
				{
					if(null != googleApiClient)
					{
						if(false == googleApiClient.isConnected())
						{
							// Same path as case 0, ending in the achievements screen.
							pendingSignInRequest = 2;
							resolutionPending = false;
							googleApiClient.connect();
						}
						else
						{
							startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1003);
						}
					}
				}
				break;
				case 3:
				{
					// Unlocks sent while disconnected are dropped.
					if(null != googleApiClient && true == googleApiClient.isConnected())
					{
						// achievement ids are consecutive string resources starting at this id
						Games.Achievements.unlock(googleApiClient, getString(msg.arg1 + 2131558476));
					}
				}
				break;
				case 6:
				{
					if(null != getInterstitialAd(MainActivity.this))
					{
						// rewardState must be set before show so the shared callback clears the
						// interstitial; AdFullAdEnd runs as soon as show returns, not on
						// dismissal.
						setRewardState(MainActivity.this, 1);
						getInterstitialAd(MainActivity.this).setFullScreenContentCallback(getFullScreenCallback(MainActivity.this));
						getInterstitialAd(MainActivity.this).show(MainActivity.this);

						mainView.renderer.nativeLib.AdFullAdEnd();
					}
				}
				break;
				case 8:
				{
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
				}
				break;
				case 9:
				{
					if(null != googleApiClient)
					{
						if(false == googleApiClient.isConnected())
						{
							// Connects without queuing any screen.
							pendingSignInRequest = -1;
							resolutionPending = false;
							googleApiClient.connect();
						}
					}
				}
				break;
				case 10:
				{
					if(null != googleApiClient && true == googleApiClient.isConnected())
					{
						// Clears the default account before disconnecting, then reports not
						// connected with sign-in result 1.
						googleApiClient.clearDefaultAccountAndReconnect();
						googleApiClient.disconnect();
						mainView.renderer.nativeLib.setConnectGooglePlay(0);
						mainView.renderer.nativeLib.setResultSignGooglePlay(1);
					}
				}
				break;
				case 11:
				{
					Intent intent = new Intent(MainActivity.this, AgreeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					try
					{
						// The result returns through onActivityResult with request code 1; a
						// missing activity is ignored.
						MainActivity.this.startActivityForResult(intent, 1);
					}
					catch (ActivityNotFoundException e1)
					{
					}
				}
				break;
				case 12:
				{
					try
					{
						String devId = "0000000000000000000";
						Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=" + devId);
						Intent launchMarket = new Intent(Intent.ACTION_VIEW, uri);
						// Starts only when some app can handle the URI, unlike case 8, which
						// starts directly.
						if (launchMarket.resolveActivity(getPackageManager()) != null)
						{
							MainActivity.this.startActivity(launchMarket);
						}
					}
					catch (Exception e)
					{
					}
				}
				break;
				case 13:
				{
					try
					{
						// Native code maps arg1 to a package name, and its store page opens;
						// failures are only printed.
						String jumpPackage = MainView.NativeJumpPackageName(msg.arg1);
						Uri uri = Uri.parse("market://details?id=" + jumpPackage);
						Intent launchMarket = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(launchMarket);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
				case 14:
				{
					openUrl((String) msg.obj);
				}
				break;
				case 15:
				{
					MainActivity mainctivity = activityRef.get();
					// A purchase starts only when the activity is still referenced, prices have
					// loaded, billing is ready and arg1 is 0 to 5, the productIds range. The inner
					// break leaves the switch; every other path reports failure 2 at once.
					// Example: arg1 = 6 reports 2.
					if ( null != mainctivity && true == pricesLoaded && true == instance.billingReady)
					{
						if (0 <= msg.arg1 && 6 > msg.arg1)
						{
							PaymentManager.getInstance(mainctivity).purchase(productIds[msg.arg1]);
							break;
						}
					}
					mainView.renderer.nativeLib.setIsPremiumItemCodeUser(2);
				}
				break;
				case 16:
				{
					try
					{
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						// Shares a text message holding this package's store link through the
						// system chooser.
						i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
						String sAux = "\n\n";
						sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, getString(R.string.mx_sharevia)));
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
				case 17:
				{
					// Finishing leads to onPause calling nativeDone and onDestroy ending the
					// process.
					finish();
				}
				break;
				case 18:
				{
					try
					{
						Uri uri = null;

						// arg1 selects a fixed link: 0 and 1 open the same help page, 2 and 3
						// social pages, 4 the store listing, 10 the terms and 11 the privacy page.
						int url_code = msg.arg1;
						if (0 == url_code)
						{
							uri = Uri.parse("https://help.studio.example/lang/game/?game_idx=53");
						}
						else if (1 == url_code)
						{
							uri = Uri.parse("https://help.studio.example/lang/game/?game_idx=53");
						}
						else if (2 == url_code)
						{
							uri = Uri.parse("https://www.facebook.com/examplestudio");
						}
						else if (3 == url_code)
						{
							uri = Uri.parse("https://www.youtube.com/user/examplestudio");
						}
						else if (4 == url_code)
						{
							uri = Uri.parse("market://details?id=com.evvolia.jp.gunbird");
						}
						else if(10 == url_code)
						{
							uri = Uri.parse("https://policy.studio.example/terms?game=" + getPackageName() + "&lang=ko&os=aos");
						}
						else if(11 == url_code)
						{
							uri = Uri.parse("https://policy.studio.example/personal?game=" + getPackageName() + "&lang=ko&os=aos");
						}
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(launchBrowser);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
				case 19:
				{
					if(null != getRewardedAd(MainActivity.this)){
						// The reward flag is cleared and rewardState set to 2 before show;
						// MoveFullAdEnd runs as soon as show returns.
						mainView.renderer.nativeLib.setRewardGetFlag(0);
						setRewardState(MainActivity.this, 2);
						getRewardedAd(MainActivity.this).setFullScreenContentCallback(getFullScreenCallback(MainActivity.this));
						getRewardedAd(MainActivity.this).show(MainActivity.this, getRewardListener(MainActivity.this));

						mainView.renderer.nativeLib.MoveFullAdEnd();
					}
				}
				break;
				case 20:
				{
					// Requested by native code because dismissing a rewarded ad does not start a
					// new load.
					loadRewarded();
				}
				break;
			}
		}
	}

	public void loadInterstitial(){
		// The ad is cleared and the flag set to 0 before loading, so case 6 cannot show a stale
		// ad; the result goes to the callback stored by initAds.
		mainView.renderer.nativeLib.setStitialFlag(0);
		interstitialAd = null;
		InterstitialAd.load(this, interstitialAdUnitId,
				new AdRequest.Builder().build(), interstitialCallback);
	}
	public void loadRewarded(){
		// Same pattern for rewarded ads, using the move flag.
		mainView.renderer.nativeLib.setMoveFlag(0);
		rewardedAd = null;
		RewardedAd.load(this, rewardedAdUnitId,
			new AdRequest.Builder().build(), rewardedCallback);
	}
	/**
	 * Static accessors used by the ad callbacks and the handler; each setter returns the value it
	 * stores.
	 */
	public static InterstitialAdLoadCallback setInterstitialCallback(MainActivity activity, InterstitialAdLoadCallback callback){
		activity.interstitialCallback = callback;
		return callback;
	}
	public static InterstitialAd getInterstitialAd(MainActivity activity){
		return activity.interstitialAd;
	}
	public static InterstitialAd setInterstitialAd(MainActivity activity, InterstitialAd interstitialAd){
		activity.interstitialAd = interstitialAd;
		return interstitialAd;
	}
	public static RewardedAdLoadCallback setRewardedCallback(MainActivity activity, RewardedAdLoadCallback callback){
		activity.rewardedCallback = callback;
		return callback;
	}
	public static RewardedAd getRewardedAd(MainActivity activity){
		return activity.rewardedAd;
	}
	public static RewardedAd setRewardedAd(MainActivity activity, RewardedAd rewardedAd){
		activity.rewardedAd = rewardedAd;
		return rewardedAd;
	}
	public static OnUserEarnedRewardListener getRewardListener(MainActivity activity){
		return activity.rewardListener;
	}
	public static OnUserEarnedRewardListener setRewardListener(MainActivity activity, OnUserEarnedRewardListener rewardListener){
		activity.rewardListener = rewardListener;
		return rewardListener;
	}
	public static FullScreenContentCallback getFullScreenCallback(MainActivity activity){
		return activity.fullScreenCallback;
	}
	public static FullScreenContentCallback setFullScreenCallback(MainActivity activity, FullScreenContentCallback fullScreenCallback){
		activity.fullScreenCallback = fullScreenCallback;
		return fullScreenCallback;
	}
	/**
	 * Read by the full-screen callback to decide which ad was on screen.
	 */
	public static int getRewardState(MainActivity activity){return activity.rewardState;}
	public static int setRewardState(MainActivity activity, int rewardState){
		activity.rewardState = rewardState;
		return rewardState;
	}
	/**
	 * Accessors for the sign-in state used by the connection flow above.
	 */
	public static GoogleApiClient getGoogleApiClient(MainActivity activity){
		return activity.googleApiClient;
	}
	public static int setPendingSignInRequest(MainActivity activity, int pendingSignInRequest){
		activity.pendingSignInRequest = pendingSignInRequest;
		return pendingSignInRequest;
	}
	public static boolean setResolutionPending(MainActivity activity, boolean resolutionPending){
		activity.resolutionPending = resolutionPending;
		return resolutionPending;
	}
}
