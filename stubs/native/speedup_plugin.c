/*
 * Stand-in for the maker's native library libspeedup_plugin (Java side:
 * com.weldania.smsdk.plugin.Speedup), the game speed-up plugin. It speeds nothing up: init
 * answers false (plugin not initialised, so the SDK shows no speed-up ball) and speedup only
 * reports that it did nothing.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_com_weldania_smsdk_plugin_Speedup_init(JNIEnv *env, jclass cls,
        jobject context, jstring versionName, jstring memoryHash) {
    fprintf(stderr, "speedup_plugin stand-in: no speed-up plugin, init returns false\n");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_weldania_smsdk_plugin_Speedup_speedup(JNIEnv *env, jclass cls,
        jobject context, jfloat speed) {
    fprintf(stderr, "speedup_plugin stand-in: speed %.2f not applied (no speed-up plugin)\n", speed);
}
