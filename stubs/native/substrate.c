/*
 * Stand-in for the native library libsubstrate that com.weldania.smsdk.plugin.Speedup loads
 * on 32-bit devices for the speed-up plugin. It declares no Java methods and does nothing; it
 * exists so that System.loadLibrary("substrate") succeeds.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
