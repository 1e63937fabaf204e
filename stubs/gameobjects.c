/*
 * Stand-in for the app's native engine (libgameobjects), which is not here: each callback that
 * Interop calls logs its own name under the tag GO.Trace, so a run shows that the event reached
 * the engine.
 */
#include <jni.h>

static void trace(JNIEnv *env, const char *name)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "GO.Trace"), (*env)->NewStringUTF(env, name));
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_poll_pay_cash_Interop_##name(JNIEnv *env, jobject self) { trace(env, #name); }

CALLBACK(onTRReady)
CALLBACK(onTRNotReady)
CALLBACK(onTRStart)
CALLBACK(onTRHide)
CALLBACK(onShowRateMe)
CALLBACK(onRate)
CALLBACK(onLater)
