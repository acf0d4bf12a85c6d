/*
 * Native entry points for game setup, resize, rendering and resume, called by MainView's renderer;
 * the static block loads the library when the class is first used.
 */
package com.evvolia.jp.gunbird;

public class MainJNILib {
   public static native void nativeInit(Methods methods, int width, int height, String sourceDir, String filesDir);

   public static native void nativeResize(int width, int height);

   public static native void nativeDone();

   public static native int nativeSound();

   public static native void nativeRender(Methods methods);

   public static native void nativeResume(Methods methods);

   static {
      System.loadLibrary("gunbird");
   }
}
