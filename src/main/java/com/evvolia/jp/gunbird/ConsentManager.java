package com.evvolia.jp.gunbird;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks the consent SDK, on the main thread, whether ads may be requested. The engine calls in from
 * its own thread and polls isProcessEnd and isConsentOn for the outcome.
 */
public final class ConsentManager {
	private static volatile boolean consentOn = false;
	private static volatile boolean processEnd = false;

	public static void requestConsent() {
		final Activity activity = MainActivity.instance;
		processEnd = false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
				information.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
						new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
							@Override
							public void onConsentInfoUpdateSuccess() {
								// Shows the form only where consent is required; either way the listener ends the process.
								UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
										new ConsentForm.OnConsentFormDismissedListener() {
											@Override
											public void onConsentFormDismissed(FormError error) {
												end(information);
											}
										});
							}
						},
						new ConsentInformation.OnConsentInfoUpdateFailureListener() {
							@Override
							public void onConsentInfoUpdateFailure(FormError error) {
								end(information);
							}
						});
			}
		});
	}

	private static void end(ConsentInformation information) {
		consentOn = information.canRequestAds();
		processEnd = true;
	}

	public static boolean isConsentOn() {
		return consentOn;
	}

	public static boolean isProcessEnd() {
		return processEnd;
	}

	public static void showPrivacyOptions() {
		final Activity activity = MainActivity.instance;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
					@Override
					public void onConsentFormDismissed(FormError error) {
					}
				});
			}
		});
	}
}
