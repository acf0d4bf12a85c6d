/*
 * Hosts the game's OpenGL ES 2.0 surface. The constructor installs a context factory, an RGBA8888
 * config chooser and a renderer whose constructor calls nativeInit; after that the GL thread calls
 * nativeResume, nativeResize and nativeRender. Touches for pointer ids 0 and 1 go to setTouchWork
 * as actions 0 (down), 1 (move) and 2 (up), and the previous positions are kept in lastTouchX and
 * lastTouchY. Every frame reads the static padX and padY, passes them to setPadData, and then
 * sleeps for the time given by the shared frame limiter.
 */
package com.evvolia.jp.gunbird;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

class MainView extends GLSurfaceView {
   public static String TAG = "MainView";
   /**
    * Shared between the UI and GL threads: onTouchEvent sets padX to 1 on the first down, and
    * onDrawFrame reads both values every frame.
    */
   public static int padX = 0;
   public static int padY = 0;
   public MainView.MainRenderer renderer;
   public static FrameLimiter frameLimiter = new FrameLimiter(60);
   /**
    * Last reported position for pointer ids 0 and 1; the array size of 2 is why every touch path
    * checks id < 2.
    */
   public float[] lastTouchX = new float[2];
   public float[] lastTouchY = new float[2];
   private static native void setPadData(int x, int y);

   private static native void nativeOnPause();

   private static native void nativeOnResume();

   private static native void setTouchWork(int pointerId, int action, int x, int y, int lastX, int lastY);

   public static native String NativeJumpPackageName(int index);

   public static native int NativeInstallPackage(String packageName);

   public static void logEglError(String prefix, EGL10 egl) {
      int error;
      // eglGetError clears the error it returns, so this loop logs every pending error.
      while((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
         Log.e(TAG, String.format("%s: EGL error: 0x%x", prefix, error));
      }

   }

   public static String getLogTag() {
      return TAG;
   }

   public static void setPad(int x, int y) {
      setPadData(x, y);
   }

   public static FrameLimiter getFrameLimiter() {
      return frameLimiter;
   }

   public MainView(Context context) {
      super(context);
      this.setEGLContextFactory(new MainView.EglContextFactory());
      // Asks for 8 bits per color channel and no minimum depth or stencil.
      this.setEGLConfigChooser(new MainView.EglConfigChooser(8, 8, 8, 8, 0, 0));
      this.renderer = new MainView.MainRenderer(context);
      this.setRenderer(this.renderer);
      // Keeps the EGL context across pause where the device allows; if it is lost anyway,
      // onSurfaceCreated runs again and calls nativeResume.
      this.setPreserveEGLContextOnPause(true);
      this.setKeepScreenOn(true);
   }

   public void onPause() {
      // The native side is told before super.onPause stops the GL thread and, on resume, only
      // after the thread restarts; while paused the surface draws only on request.
      nativeOnPause();
      super.onPause();
      this.setRenderMode(RENDERMODE_WHEN_DIRTY);
   }

   public void onResume() {
      super.onResume();
      this.setRenderMode(RENDERMODE_CONTINUOUSLY);
      nativeOnResume();
   }

   // Only the first two pointers are passed on to the native side.
   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getActionMasked();
      int actionIndex = event.getActionIndex();
      int pointerId = event.getPointerId(actionIndex);
      switch(action) {
      case MotionEvent.ACTION_DOWN:
         if (pointerId < 2) {
            float x = event.getX(actionIndex);
            float y = event.getY(actionIndex);
            // A down sends the current point as the previous one too, so the first move delta is
            // zero.
            setTouchWork(pointerId, 0, (int)x, (int)y, (int)x, (int)y);
            this.lastTouchX[pointerId] = x;
            this.lastTouchY[pointerId] = y;
            // padX is set only here, by the first finger, not by a second pointer going down.
            padX = 1;
         }
         break;
      case MotionEvent.ACTION_UP:
         if (pointerId < 2) {
            // Up and cancel pass 0, 0 as the previous position.
            setTouchWork(pointerId, 2, (int)event.getX(actionIndex), (int)event.getY(actionIndex), 0, 0);
         }
         break;
      case MotionEvent.ACTION_MOVE:
         // A MOVE event batches every pointer, so each one is sent with its own previous position,
         // which is then updated.
         int pointerCount = event.getPointerCount();

         for(int i = 0; i < pointerCount; ++i) {
            int id = event.getPointerId(i);
            if (id < 2) {
               float x = event.getX(i);
               float y = event.getY(i);
               setTouchWork(id, 1, (int)x, (int)y, (int)this.lastTouchX[id], (int)this.lastTouchY[id]);
               this.lastTouchX[id] = x;
               this.lastTouchY[id] = y;
            }
         }
         break;
      case MotionEvent.ACTION_CANCEL:
         // A cancelled gesture releases every tracked pointer, so none stays pressed.
         for(int i = 0; i < event.getPointerCount(); ++i) {
            int id = event.getPointerId(i);
            if (id < 2) {
               setTouchWork(id, 2, (int)event.getX(i), (int)event.getY(i), 0, 0);
            }
         }
         break;
      // OUTSIDE is not forwarded.
      case MotionEvent.ACTION_OUTSIDE:
      default:
         break;
      case MotionEvent.ACTION_POINTER_DOWN:
         if (pointerId < 2) {
            float x = event.getX(actionIndex);
            float y = event.getY(actionIndex);
            setTouchWork(pointerId, 0, (int)x, (int)y, (int)x, (int)y);
            this.lastTouchX[pointerId] = x;
            this.lastTouchY[pointerId] = y;
         }
         break;
      case MotionEvent.ACTION_POINTER_UP:
         if (pointerId < 2) {
            setTouchWork(pointerId, 2, (int)event.getX(actionIndex), (int)event.getY(actionIndex), 0, 0);
         }
      }

      // Every event is reported as handled, including ignored pointers and actions.
      return true;
   }

   public static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
      public static int contextClientVersionAttr = EGL14.EGL_CONTEXT_CLIENT_VERSION;

      public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
         Log.w(MainView.getLogTag(), "creating OpenGL ES 2.0 context");
         MainView.logEglError("Before eglCreateContext", egl);
         // Client version 2; EGL_NONE ends the list.
         int[] attribList = new int[]{contextClientVersionAttr, 2, EGL10.EGL_NONE};
         // The new context shares with none (EGL_NO_CONTEXT); the error log after the call shows
         // whether creation failed.
         EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);
         MainView.logEglError("After eglCreateContext", egl);
         return context;
      }

      public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
         egl.eglDestroyContext(display, context);
      }
   }

   /**
    * Picks a config in two stages: eglChooseConfig filters by the fixed static configSpec, then
    * chooseMatchingConfig applies the constructor's sizes.
    */
   public static class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
      public int redSize;
      public int greenSize;
      public int blueSize;
      public int alphaSize;
      public int depthSize;
      public int stencilSize;
      /**
       * One-slot buffer reused by every getConfigAttrib query; each result is read before the next
       * query.
       */
      public int[] valueBuffer = new int[1];
      /**
       * Fixed request for 8 bits per channel and an ES 2.0 renderable type; the constructor's
       * sizes do not change it.
       */
      public static int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};

      public EglConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
         this.redSize = redSize;
         this.greenSize = greenSize;
         this.blueSize = blueSize;
         this.alphaSize = alphaSize;
         this.depthSize = depthSize;
         this.stencilSize = stencilSize;
      }

      public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
         int[] numConfigs = new int[1];
         // The first call passes a null array to get only the match count, and the second fills an
         // array of that size.
         egl.eglChooseConfig(display, configSpec, null, 0, numConfigs);
         int count;
         if ((count = numConfigs[0]) <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
         } else {
            EGLConfig[] configs = new EGLConfig[count];
            egl.eglChooseConfig(display, configSpec, configs, count, numConfigs);
            return this.chooseMatchingConfig(egl, display, configs);
         }
      }

      /**
       * Returns the first config whose depth and stencil are at least the requested sizes and
       * whose color sizes match exactly, or null if none does. With the sizes MainView passes, an
       * 8888 config with any depth or stencil qualifies.
       */
      public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
         for(EGLConfig config : configs) {
            // A failed query counts as 0, which still passes the minimum of 0 used here.
            int depth = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int stencil = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if (depth >= this.depthSize && stencil >= this.stencilSize) {
               int red = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
               int green = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
               int blue = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
               int alpha = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
               if (red == this.redSize && green == this.greenSize && blue == this.blueSize && alpha == this.alphaSize) {
                  return config;
               }
            }
         }

         return null;
      }

      public final int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
         // Returns defaultValue when eglGetConfigAttrib reports failure.
         return egl.eglGetConfigAttrib(display, config, attribute, this.valueBuffer) ? this.valueBuffer[0] : defaultValue;
      }
   }

   public static class MainRenderer implements GLSurfaceView.Renderer {
      public Methods nativeLib;

      /**
       * Runs inside the MainView constructor before setRenderer starts the GL thread, so
       * nativeInit happens before onSurfaceCreated.
       */
      public MainRenderer(Context context) {
         Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         this.nativeLib = new Methods(context);
         File filesDir = context.getFilesDir();
         // Creates the files directory if it is missing; a failed mkdirs is ignored.
         if (!filesDir.exists() && filesDir.mkdirs()) {
            System.out.println("Success");
         }

         PackageManager packageManager = context.getPackageManager();
         String sourceDir = null;

         try {
            // If the lookup fails, nativeInit receives a null sourceDir.
            sourceDir = packageManager.getApplicationInfo("com.evvolia.jp.gunbird", PackageManager.GET_META_DATA).sourceDir;
         } catch (PackageManager.NameNotFoundException e) {
         }

         // The files path is passed with a trailing slash.
         MainJNILib.nativeInit(this.nativeLib, display.getWidth(), display.getHeight(), sourceDir, filesDir.getPath() + "/");
      }

      public void onDrawFrame(GL10 gl) {
         // Pad values are pushed before each render.
         MainView.setPad(MainView.padX, MainView.padY);
         MainJNILib.nativeRender(this.nativeLib);

         try {
            // An interrupt ends the sleep early; the stack trace is printed and the frame goes on.
            TimeUnit.NANOSECONDS.sleep(MainView.getFrameLimiter().getSleepNanos());
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

      }

      public void onSurfaceChanged(GL10 gl, int width, int height) {
         MainJNILib.nativeResize(width, height);
      }

      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
         MainJNILib.nativeResume(this.nativeLib);
      }
   }
}
