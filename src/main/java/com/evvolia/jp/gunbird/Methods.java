/*
 * Links a native layer with Android services through one object. Most request methods post a
 * Message to the Handler given to setMainHandler; the Message carries a numeric what code and
 * sometimes an int or object argument, so setMainHandler must run before any of those calls. The
 * int flag fields hold ad, reward, sign-in, premium and alert state. Each has a setter or request
 * method that writes it and a getter that the caller polls. The class also draws single glyphs
 * into a 64x64 offscreen bitmap for the native updateFontTexture, and it maps the device locale to
 * numeric language codes.
 */
package com.evvolia.jp.gunbird;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class Methods{
    /**
     * Static, so every instance shares it, and each constructor call overwrites it; getCountry and
     * getVersionCode read it.
     */
    public static Context m_context = null;
    /**
     * Holds the ARGB pixels for one glyph. Its 64*64 size matches the MAX_FONT_SIZE square scratch
     * bitmap, which renderFont copies into it with a stride of 64.
     */
    public int[] bi = new int[64*64];
	public static final int MIN_FONT_SIZE = 2;
	public static final int MAX_FONT_SIZE = 64;
	private int adFlag = 0;
	private int moveFlag = 0;
    private Paint paint = null;
	private Bitmap scratch = null;
	private Canvas offscreen = null;
	private int connect_googleplay = 0;
	private int result_googleplay = 0;
	private int move_end_flag = 0;
	private int stitial_end_flag = 0;
	private int reward_get_flag = 0;
	private int mIsPremiumItemCode = 0;
	private int mSignOutFlag = 0;
	
	private Handler mainHandler;

    /**
     * Public and written from outside. Its value is -1 when no alert is in progress, -2 after
     * alert_message posts a request, and 0 or more once a result has been stored.
     */
    public int alert_result;

    public Methods(Context context)
    {
		// Store the context
		m_context = context;

		// Builds the bitmap, canvas and paint before any renderFont call, because renderFont uses
		// all three without checking for null.
		setOffscreenBitmap();

        alert_result = -1;
		PrintDebugString( android.os.Build.MODEL );
	}

	public void setMainHandler(Handler handler) {
		this.mainHandler = handler;
	}

	public void restoreState(Bundle bundle) {
	}

	public Bundle saveState(Bundle bundle) {
		return bundle;
	}

	/**
	 * Polls the native sound routine every 15 ms until it reports completion.
	 */
	public void ThreadStart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread ends as soon as nativeSound returns non-zero.
				while (MainJNILib.nativeSound() == 0) {
					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	public void alert_message(int code) {
		alert_result = -2;
		// The alert code itself is the Message what value, so the alert codes share the Handler's
		// numbering with the other requests.
		mainHandler.sendMessage(mainHandler.obtainMessage(code));
	}

	public void openLeaderBoard(int id) {
		mainHandler.sendMessage(mainHandler.obtainMessage(
				0, id, 0));		//0		openLeaderBoard
	}

	public void postHighScore(final int score, final int level) {
		// The level travels in arg1 and the score in arg2, which is the reverse of the parameter
		// order.
		mainHandler.sendMessage(mainHandler.obtainMessage(
				1, level, score));		//1		postScore
	}

	public void openAchievement() {
		mainHandler.sendMessage(mainHandler.obtainMessage(
				2,0 ,0));		//2		openAchievements
	}

	public void unlockAchievement(final int id) {
		mainHandler.sendMessage(mainHandler.obtainMessage(
				3, id, 0));		//3		// unlockAchievement
	}

	public void setLoadMove(){
		mainHandler.sendMessage(mainHandler.obtainMessage(20, 0, 0));		//20	// forceLoad Move-AD
	}

	public void dispFullAd(){
		adFlag = 1;
		// Clears the end flag so that a later getStitialFlag reports only the end of this ad.
		stitial_end_flag = 0;
		mainHandler.sendMessage(mainHandler.obtainMessage(6, 0, 0));		//6		//Full-AD
	}

	public void dispFullMove(){
		// Clears the reward from any earlier ad before a new one is requested.
		reward_get_flag = 0;
		moveFlag = 1;
		mainHandler.sendMessage(mainHandler.obtainMessage(19, 0, 0));		//19	//MOVE-AD
	}

	public void dispHalfAd(){
		mainHandler.sendMessage(mainHandler.obtainMessage(5, 0, 0));		//5		//Half-AD
	}

	public void dispAgree(){
		mainHandler.sendMessage(mainHandler.obtainMessage(11, 0, 0));		//11		//Agree
	}

	public void AdFullAdEnd(){
		adFlag = 0;
	}

	public void MoveFullAdEnd() {
		moveFlag = 0;
	}

	public int	getAdFullAdEnd() {
		// Stays 1 from dispFullAd until AdFullAdEnd is called, so a 1 means an ad is still
		// running.
		return adFlag;
	}

	public int	getMoveFullAdEnd() {
		return moveFlag;
	}

	/**
	 * Returns the alert result and resets it once a result (>= 0) has been read.
	 */
	public int getAlertResult() {
		int ret = alert_result;

        if(ret >= 0)  alert_result = -1;
		return ret;
	}

	public void doCharge(final int code) {
		mainHandler.sendMessage(mainHandler.obtainMessage(15, code, 0));		//15		//Charge
	}

	public int getSignOutFlag(){
		return mSignOutFlag;
	}

	public void setSignOutFlag( int signout ){
		mSignOutFlag = signout;
	}

	public int isConnectGooglePlay()
	{
		return connect_googleplay;
	}

	public void setConnectGooglePlay(int connect_flag) {
		connect_googleplay = connect_flag;
	}

	public void goFinish() {
		mainHandler.sendMessage(mainHandler.obtainMessage(17, 0, 0));	//17		//Finish
	}

	public void goShare() {
		mainHandler.sendMessage(mainHandler.obtainMessage(16, 0, 0));	//16		//Share
	}

	public void jumpStore() {
		mainHandler.sendMessage(mainHandler.obtainMessage(8,0,0));		//8		jumpStore
	}

	public int getRewardGetFlag()
	{
		return reward_get_flag;
	}

	public void setRewardGetFlag(int reflag) {
		reward_get_flag = reflag;
	}

	public int getMoveFlag() {
		// Returns move_end_flag, which is set through setMoveFlag. The moveFlag field set by
		// dispFullMove is read by getMoveFullAdEnd instead.
		return move_end_flag;
	}

	public void setMoveFlag(final int flag) {
		move_end_flag = flag;
	}

	public int getStitialFlag() {
		return stitial_end_flag;
	}

	public void setStitialFlag(final int flag) {
        stitial_end_flag = flag;
	}

	public void openUrl(final String url) {
		// The URL string travels as the Message obj, and arg1 and arg2 stay 0.
		mainHandler.sendMessage(mainHandler.obtainMessage(14, url));   //14		//OPEN URL
	}

	public int getResultSignGooglePlay() {
		return result_googleplay;
	}

	/**
	 * language 0:ja 1:other 2:ko 3:zh-CN 4:zh-TW 5:de 6:it 7:es 8:fr 9:in 10:pt 11:vi 12:tr 13:th 14:ru 15:hi
	 * @return code
	 */
	public int GetLanguageM() {
		int ret = 0;
		final Locale locale;
		// On API 24 and above, the first entry of the user's locale list is used. Older versions
		// fall back to the default Locale.
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ) {
			locale = LocaleList.getDefault().get(0);
		}else{
			locale = Locale.getDefault();
		}

		final String lang = locale.getLanguage();
		final String country = locale.getCountry();

		// Script detection reads Locale.getDefault().toString(), which contains the script, for
		// example "zh_CN_#Hans" or "zh_TW_#Hant".
		final String code = Locale.getDefault().toString();
		if(lang.equals("ja"))
			ret = 0;		//JP
		else if(lang.equals("ko"))
			ret = 2;		//KO
		else if(lang.equals("zh")) {
			if(code.contains("Hans"))
				ret = 3;	//ZH-CN
			else if(code.contains("Hant"))
				ret = 4;	//ZH-TW
			else {
				// Used when no script is present. A locale of zh_CN gives 3, while zh_HK or a bare
				// zh gives 4.
				if(country.equals("CN"))
					ret = 3;	//ZH-CN
				else
					ret = 4;	//ZH-TW
			}
		}
		else if(lang.equals("de"))
			ret = 5;		//DE
		else if(lang.equals("it"))
			ret = 6;		//IT
		else if(lang.equals("es"))
			ret = 7;		//SP
		else if(lang.equals("fr"))
			ret = 8;		//FR
		else if(lang.equals("in"))
			ret = 9;		//IN
		else if(lang.equals("pt"))
			ret = 10;		//PT
		else if(lang.equals("vi"))
			ret = 11;		//VI
		else if(lang.equals("tr"))
			ret = 12;		//TR
		else if(lang.equals("th"))
			ret = 13;		//TH
		else if(lang.equals("ru"))
			ret = 14;		//RU
		else if(lang.equals("hi"))
			ret = 15;		//HI
		else
			ret = 1;		//other

		return ret;
	}

	/**
	 * language 0:ja 1:other 2:ko 3:zh-CN 4:zh-TW
	 * @return code
	 */
	public int GetLanguageDefault(){
		int ret = 0;
		Locale locale = Locale.getDefault();

		// Replaces the default locale assigned above with the locale-list entry, so on API 24 and
		// above the Locale.getDefault() value is used only for the script check.
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ){
			locale = LocaleList.getDefault().get(0);
		}

		final String lang = locale.getLanguage();
		final String country = locale.getCountry();

		final String code = Locale.getDefault().toString();
		if(lang.equals("ja"))
			ret = 0;		//JP
		else if(lang.equals("ko"))
			ret = 2;		//KO
		else if(lang.equals("zh")) {
			if(code.contains("Hans"))
				ret = 3;	//ZH-CN
			else if(code.contains("Hant"))
				ret = 4;	//ZH-TW
			else {
				if(country.equals("CN"))
					ret = 3;	//ZH-CN
				else
					ret = 4;	//ZH-TW
			}
		}else
			ret = 1;		//other

		return ret;
	}

	public static final void PrintDebugString(String s)
	{
		// Logs at info level under an empty tag.
		Log.i("", s );
	}

	public void setOffscreenBitmap() {
		scratch = Bitmap.createBitmap(MAX_FONT_SIZE, MAX_FONT_SIZE, Bitmap.Config.ARGB_8888);
		offscreen = new Canvas();
		offscreen.setBitmap(scratch);

		paint = new Paint();
		paint.setAntiAlias(true);

		final String word1 = "\uff47\uff4a\uff4cgjl\u212b\uff3f\u300c\u300d";
		// The result, computed for a 40-pixel height, becomes the text size used by every later
		// renderFont call.
		final int fontsize = fontTestXY(word1, 40, 40, paint);

		paint.setTextSize(fontsize);
		paint.setColor(Color.argb(255, 255, 255, 255));
	}

	/**
	 * Finds the largest even text size whose line height fits into h.
	 */
	public static final int fontTestXY(final String mes, final int w, final int h, final Paint pt) {
		int i = MAX_FONT_SIZE;
		float fh;
		// Tries even sizes 64, 62 and so on down to 4, and stops at the first whose ascent plus
		// descent, truncated to an int, is at most h. For example, if size 64 measures 74.6 and
		// size 54 measures 39.8, then h = 40 returns 54.
		for(; i > MIN_FONT_SIZE; i -= 2) {
			pt.setTextSize(i);
			Paint.FontMetrics fm = pt.getFontMetrics();
			fh = Math.abs(fm.ascent) + fm.descent;
			if(h >= (int)fh)
				return i;
		}
		// Reached only when even size 4 is taller than h.
		return 12; // default
	}

	/**
	 * Draws one character into the offscreen bitmap, hands its pixels to the native font texture
	 * and returns the character's width.
	 */
	public int renderFont(final char symbol) {
		final String word1 = String.valueOf(symbol);

		// Fills the whole bitmap with black so no pixels from the previous glyph remain.
		offscreen.drawColor(Color.BLACK);
		// Uses a baseline of -ascent so the top of the glyph lands at row 0.
		offscreen.drawText(word1, 0, -paint.getFontMetrics().ascent, paint);
		// Copies all 64x64 pixels, so any part of a glyph that is wider or taller than 64 is cut
		// off.
		scratch.getPixels(bi, 0, MAX_FONT_SIZE, 0, 0, MAX_FONT_SIZE, MAX_FONT_SIZE);

		updateFontTexture(bi);
		// The advance width is truncated toward zero, so 23.7 becomes 23.
		return (int)paint.measureText(word1);
	}

	/**
	 * init consent
	 */
	public void consentRequest() {
		ConsentManager.requestConsent();
	}

	/**
	 * get consent
	 * @return result
	 */
	public int getConsentOn() {

		// Converts the boolean to 1 or 0 so the caller receives an int.
		return ( true == ConsentManager.isConsentOn() ? 1 : 0 );
	}

	/**
	 * @return result
	 */
	public int getConsentProcessEnd() {

		return ( true == ConsentManager.isProcessEnd() ? 1 : 0 );
	}

	public void showPrivacyOptions() {
		ConsentManager.showPrivacyOptions();
	}

	public void setIsPremiumItemCodeUser( final int lmci )
	{
		mIsPremiumItemCode = lmci;
	}

	public int	getIsPremiumItemCodeUser() {
		return mIsPremiumItemCode;
	}

	public void signGooglePlay( final int signIn ) {
		result_googleplay = 0;
		// The message code is 10 minus signIn, so signIn = 0 sends code 10 and signIn = 1 sends
		// code 9; the result is cleared to 0 before the request goes out.
		mainHandler.sendMessage(mainHandler.obtainMessage(10 - signIn, 0, 0));
	}

	public void goGoogleEvvolia() {
		mainHandler.sendMessage(mainHandler.obtainMessage(12, 0, 0));
	}

	public void goMarketApp(final int index){
		// The index travels in arg1 for the receiving Handler.
		mainHandler.sendMessage(mainHandler.obtainMessage(13, index, 0));
	}

	public void setResultSignGooglePlay( final int result ){
		result_googleplay = result;
	}

	public static native void updateFontTexture(final int pixels[]);

	public String getLanguage() {
		return Locale.getDefault().toString(); // "ja_JP" "fr_FR" "fr_CA"
	}

	public String getCountry() {
		TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives the ISO country code of the current network, not of the SIM or the locale.
		return tm.getNetworkCountryIso();
	}

	public int getVersionCode() {
		int v = 0;

		PackageManager pm = m_context.getPackageManager();
		try {
			PackageInfo p = pm.getPackageInfo(m_context.getPackageName(), 0);
			v = p.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the failure is logged and 0 is returned.
			e.printStackTrace();
		}
		return v;
	}

	public void goOpenUrl(final int code) {
		// The code travels in arg1, unlike openUrl, which sends a string as obj.
		mainHandler.sendMessage(mainHandler.obtainMessage(18, code, 0));   //18		//OPEN BROWSER
	}

}	// [E] Methods
