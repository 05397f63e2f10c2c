/*
 * Stand-in for the maker's native library libemulator_check (Java side:
 * com.weldania.smsdk.utils.EmulatorDetectUtil). It checks nothing and always answers
 * "not an emulator".
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_weldania_smsdk_utils_EmulatorDetectUtil_detect(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}
