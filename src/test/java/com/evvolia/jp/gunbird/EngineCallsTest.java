/*
 * Calls the Methods object as the engine would and checks three things: the lines written to the
 * engine log, the intents that get started, and the device facts returned. Locale, network country
 * and intent resolution are set through the platform defaults and Robolectric shadows. After each
 * link call the main looper is idled before the next started intent is read.
 */
package com.evvolia.jp.gunbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest extends Game {
	@Test
	public void glyphPixelsAndWidthGoToTheEngine() throws Exception {
		Methods methods = Game.methods(Game.launch());
		Game.clearLog();
		// A letter gives a width greater than 0. Each call writes one updateFontTexture line with
		// the pixel count and the number of lit pixels; a letter lights some and a space none.
		assertTrue(methods.renderFont('A') > 0);
		methods.renderFont(' ');
		// The regex keeps only the lit count from the first line; if that line did not match,
		// parseInt would throw and fail the test.
		String lit = Game.engine().get(0).replaceAll("updateFontTexture\\(4096 pixels, (\\d+) lit\\)", "$1");
		assertTrue(Integer.parseInt(lit) > 0);
		assertEquals("updateFontTexture(4096 pixels, 0 lit)", Game.engine().get(1));
	}

	private static void setLocale(String tag) {
		Locale locale = Locale.forLanguageTag(tag);
		// Both the Java default and the Android LocaleList default are set, so the code sees the
		// tag whichever one it reads.
		Locale.setDefault(locale);
		LocaleList.setDefault(new LocaleList(locale));
	}

	@Test
	public void deviceFactsFollowLocaleNetworkAndManifest() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		Methods methods = Game.methods(controller);
		Locale saved = Locale.getDefault();
		try {
			// Each tag expects a code from GetLanguageM and one from GetLanguageDefault. They
			// differ only for de-DE (5 and 1) and hi-IN (15 and 1), and zh-Hans-TW gives 3 like
			// zh-CN while zh-TW gives 4, so the script decides over the region.
			String[] tags = {"ja-JP", "ko-KR", "zh-Hans-TW", "zh-CN", "zh-TW", "de-DE", "hi-IN", "nl-NL"};
			int[] codes = {0, 2, 3, 3, 4, 5, 15, 1};
			int[] defaults = {0, 2, 3, 3, 4, 1, 1, 1};
			for (int i = 0; i < tags.length; i++) {
				setLocale(tags[i]);
				assertEquals(tags[i], codes[i], methods.GetLanguageM());
				assertEquals(tags[i], defaults[i], methods.GetLanguageDefault());
			}
			// nl-NL is still set after the loop, so getLanguage is expected in the
			// language_COUNTRY form.
			assertEquals("nl_NL", methods.getLanguage());
		} finally {
			// Restored in finally, so later tests run in the saved locale even when an assertion
			// fails.
			setLocale(saved.toLanguageTag());
		}
		TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		// The country is read from the network's ISO code, not from the locale.
		shadowOf(telephony).setNetworkCountryIso("jp");
		assertEquals("jp", methods.getCountry());
		assertEquals(1, methods.getVersionCode());
	}

	/**
	 * Idles first, so a start posted to the main thread has taken place. Each read takes the
	 * intent off Robolectric's queue and returns null when nothing was started.
	 */
	private static Intent started(MainActivity main) {
		Game.idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void linksShareAndQuitStartTheirIntents() throws Exception {
		ActivityController<MainActivity> controller = Game.launch();
		MainActivity main = controller.get();
		Methods methods = Game.methods(controller);

		methods.jumpStore();
		assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", started(main).getDataString());
		// While no app resolves the store link, the call starts nothing; once the package manager
		// resolves that view intent, the same call starts it.
		methods.goGoogleEvvolia();
		assertNull(started(main));
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000"));
		ResolveInfo resolver = new ResolveInfo();
		resolver.activityInfo = new ActivityInfo();
		resolver.activityInfo.packageName = "store.app";
		resolver.activityInfo.name = "StoreActivity";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, resolver);
		methods.goGoogleEvvolia();
		assertEquals(store.getData(), started(main).getData());
		// goMarketApp and goOpenUrl build their links from the package name; goOpenUrl(11) also
		// adds game, lang and os query parameters.
		methods.goMarketApp(0);
		assertEquals("market://details?id=com.evvolia.jp.gunbird", started(main).getDataString());
		methods.openUrl("https://example.com/page");
		assertEquals("https://example.com/page", started(main).getDataString());
		methods.goOpenUrl(11);
		assertEquals("https://policy.studio.example/personal?game=com.evvolia.jp.gunbird&lang=ko&os=aos", started(main).getDataString());

		methods.goShare();
		// The send intent is wrapped in a chooser. Its text starts with two newlines, followed by
		// the store page and a final newline.
		Intent chooser = started(main);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Game", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("\n\nhttps://play.google.com/store/apps/details?id=com.evvolia.jp.gunbird\n", share.getStringExtra(Intent.EXTRA_TEXT));

		// The activity is finishing only after the looper has run.
		methods.goFinish();
		Game.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void soundThreadPollsUntilTheEngineIsDone() throws Exception {
		Game.launch();
		// soundPolls counts nativeSound lines in the log. A rising count shows the thread running;
		// after nativeDone and a 200 ms grace period, a count that stays the same over the next
		// 200 ms shows it stopped.
		long polls = Game.soundPolls();
		Thread.sleep(200);
		assertTrue(Game.soundPolls() > polls);
		MainJNILib.nativeDone();
		Thread.sleep(200);
		polls = Game.soundPolls();
		Thread.sleep(200);
		assertEquals(polls, Game.soundPolls());
	}
}
