/*
 * Stand-in for the game's native engine (libgunbird), which is not in this repository.
 * It renders nothing and plays nothing: every entry point the Java side declares prints one line,
 * its name and arguments, to standard output, and appends the same line to the file named by the
 * environment variable ENGINE_LOG when that is set. nativeSound answers 0 until nativeDone, then 1;
 * NativeInstallPackage keeps the names it is given and NativeJumpPackageName(i) returns the i-th.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PACKAGES 64

static volatile int done = 0;
static char *packages[MAX_PACKAGES];
static int packageCount = 0;

static void say(const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    printf("engine: %s\n", line);
    fflush(stdout);
    const char *log = getenv("ENGINE_LOG");
    FILE *file = log ? fopen(log, "a") : NULL;
    if (file) {
        fprintf(file, "%s\n", line);
        fclose(file);
    }
}

/* Copies a Java string into buf ("null" for a null reference). */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (!s)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static const char *object(jobject o)
{
    return o ? "Methods" : "null";
}

/* MainJNILib */

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainJNILib_nativeInit(JNIEnv *env, jclass c, jobject methods,
        jint width, jint height, jstring sourceDir, jstring filesDir)
{
    char source[256], files[256];
    done = 0;
    while (packageCount > 0)
        free(packages[--packageCount]);
    say("nativeInit(%s, %d, %d, %s, %s)", object(methods), width, height,
        text(env, sourceDir, source, sizeof source), text(env, filesDir, files, sizeof files));
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainJNILib_nativeResize(JNIEnv *env, jclass c, jint width, jint height)
{
    say("nativeResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainJNILib_nativeDone(JNIEnv *env, jclass c)
{
    done = 1;
    say("nativeDone()");
}

JNIEXPORT jint JNICALL Java_com_evvolia_jp_gunbird_MainJNILib_nativeSound(JNIEnv *env, jclass c)
{
    int result = done;
    say("nativeSound() = %d", result);
    return result;
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainJNILib_nativeRender(JNIEnv *env, jclass c, jobject methods)
{
    say("nativeRender(%s)", object(methods));
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainJNILib_nativeResume(JNIEnv *env, jclass c, jobject methods)
{
    say("nativeResume(%s)", object(methods));
}

/* MainView */

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainView_setPadData(JNIEnv *env, jclass c, jint x, jint y)
{
    say("setPadData(%d, %d)", x, y);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainView_nativeOnPause(JNIEnv *env, jclass c)
{
    say("nativeOnPause()");
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainView_nativeOnResume(JNIEnv *env, jclass c)
{
    say("nativeOnResume()");
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainView_setTouchWork(JNIEnv *env, jclass c, jint pointerId,
        jint action, jint x, jint y, jint lastX, jint lastY)
{
    say("setTouchWork(%d, %d, %d, %d, %d, %d)", pointerId, action, x, y, lastX, lastY);
}

JNIEXPORT jstring JNICALL Java_com_evvolia_jp_gunbird_MainView_NativeJumpPackageName(JNIEnv *env, jclass c, jint index)
{
    const char *name = index >= 0 && index < packageCount ? packages[index] : NULL;
    say("NativeJumpPackageName(%d) = %s", index, name ? name : "null");
    return name ? (*env)->NewStringUTF(env, name) : NULL;
}

JNIEXPORT jint JNICALL Java_com_evvolia_jp_gunbird_MainView_NativeInstallPackage(JNIEnv *env, jclass c, jstring packageName)
{
    char name[256];
    text(env, packageName, name, sizeof name);
    if (packageName && packageCount < MAX_PACKAGES)
        packages[packageCount++] = strdup(name);
    say("NativeInstallPackage(%s)", name);
    return packageCount;
}

/* MainActivity */

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainActivity_setChargePrices(JNIEnv *env, jclass c, jstring prices)
{
    char buf[256];
    say("setChargePrices(%s)", text(env, prices, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainActivity_setAgree(JNIEnv *env, jclass c, jint flag)
{
    say("setAgree(%d)", flag);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_MainActivity_setBack(JNIEnv *env, jclass c)
{
    say("setBack()");
}

/* Methods */

JNIEXPORT void JNICALL Java_com_evvolia_jp_gunbird_Methods_updateFontTexture(JNIEnv *env, jclass c, jintArray pixels)
{
    jsize length = pixels ? (*env)->GetArrayLength(env, pixels) : 0;
    int lit = 0;
    jint *p = pixels ? (*env)->GetIntArrayElements(env, pixels, NULL) : NULL;
    for (jsize i = 0; i < length; i++)
        if (p[i] & 0x00FFFFFF)
            lit++;
    if (p)
        (*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
    say("updateFontTexture(%d pixels, %d lit)", length, lit);
}
