/*
 * Stand-in for the maker's native library libspeedup_plugin (Java side:
 * com.weldania.smsdk.plugin.Speedup), the game speed-up plugin. It speeds nothing up: init
 * answers true (the stand-in is ready, so the SDK shows its speed-up ball) and speedup only
 * reports the speed it was asked for (on stderr and in the system property speedup_plugin.speed).
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_com_weldania_smsdk_plugin_Speedup_init(JNIEnv *env, jclass cls,
        jobject context, jstring versionName, jstring memoryHash) {
    fprintf(stderr, "speedup_plugin stand-in: ready (speeds nothing up)\n");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_weldania_smsdk_plugin_Speedup_speedup(JNIEnv *env, jclass cls,
        jobject context, jfloat speed) {
    fprintf(stderr, "speedup_plugin stand-in: speed %.2f asked, not applied (no speed-up plugin)\n", speed);
    /* and keeps the speed asked for last in the system property speedup_plugin.speed */
    char text[16];
    snprintf(text, sizeof text, "%.2f", speed);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, "speedup_plugin.speed"),
            (*env)->NewStringUTF(env, text));
}
