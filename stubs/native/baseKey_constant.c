/*
 * Stand-in for the maker's native library libbaseKey_constant (Java side:
 * com.weldania.base.constant.PrivateKeyOrConstant). The original can't be had and hides its
 * signing keys; nothing here is or decodes an original value. Each key method returns a fixed
 * stand-in key of its own (the stand-in platform server accepts signatures as sent); the MQTT
 * host returns the local broker from the setting (system property smsdk.server).
 */
#include "standin_setting.h"

#define CLS(name) Java_com_weldania_base_constant_PrivateKeyOrConstant_##name
#define STRING(name, value) \
    JNIEXPORT jstring JNICALL CLS(name)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }

/* Signing keys, one per host family (underscores in Java names are "_1" in JNI names). */
STRING(HHKHDHJF, "standin-key-sdk")
STRING(MARKET_1NEWCUAN, "standin-key-market")
STRING(DEALGDGD, "standin-key-deal")
STRING(H5_1SHARE, "standin-key-h5")
STRING(UserCenter_1Cuan, "standin-key-usercenter")
STRING(PayOffi_1Cuan, "standin-key-pay")
STRING(Benefit_1Cuan, "standin-key-benefit")
STRING(TOPIC_1REMARK, "standin-key-topic")
STRING(NEW_1NET_1HEAD_1STR, "standin-key-header")
STRING(cuan, "standin-key-base")

/* MQTT: the local broker, topic prefix, signing key, user name. */
JNIEXPORT jstring JNICALL CLS(gMU)(JNIEnv *env, jclass cls) { return standin_mqtt_url(env); }
STRING(mO, "standin_topic")
STRING(mSK, "standin_mqtt_key")
STRING(mCUN, "standin_mqtt_user")
