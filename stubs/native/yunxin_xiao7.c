/*
 * Stand-in for the maker's native library libyunxin_xiao7 (Java side:
 * com.netease.nim.uikit.yunxin.PrivateKeyOrConstant, the chat kit's copy of the key holder).
 * The original can't be had and hides its keys; nothing here is or decodes an original value.
 * Each method returns a fixed stand-in value of its own; the MQTT host returns the local broker
 * from the setting (system property smsdk.server).
 */
#include "standin_setting.h"

#define CLS(name) Java_com_netease_nim_uikit_yunxin_PrivateKeyOrConstant_##name
#define STRING(name, value) \
    JNIEXPORT jstring JNICALL CLS(name)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }

STRING(cuan, "standin-im-key-base")
STRING(HHKHDHJF, "standin-im-key-sdk")
STRING(MARKET_1NEWCUAN, "standin-im-key-market")
STRING(DEALGDGD, "standin-im-key-deal")
STRING(H5_1SHARE, "standin-im-key-h5")
STRING(UserCenter_1Cuan, "standin-im-key-usercenter")
STRING(PayOffi_1Cuan, "standin-im-key-pay")
STRING(Benefit_1Cuan, "standin-im-key-benefit")
STRING(TOPIC_1REMARK, "standin-im-key-topic")
JNIEXPORT jstring JNICALL CLS(gMU)(JNIEnv *env, jclass cls) { return standin_mqtt_url(env); }
STRING(mSK, "standin_im_mqtt_key")
STRING(mO, "standin_im_topic")
STRING(mCUN, "standin_im_mqtt_user")
