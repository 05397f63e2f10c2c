/*
 * Stand-in for the maker's native library libx7entry (Java side:
 * com.weldania.smsdk.utils.UrlAndConstanUtils). The original can't be had and hides its strings;
 * nothing here is or decodes an original value. Methods that answer a host or URL return the
 * local address from the setting (system property smsdk.server); every other method returns a
 * fixed stand-in value of its own (an action name, key name or number its callers share).
 */
#include "standin_setting.h"

#define CLS(name) Java_com_weldania_smsdk_utils_UrlAndConstanUtils_##name
#define STRING(name, value) \
    JNIEXPORT jstring JNICALL CLS(name)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, value); }
#define NUMBER(name, value) \
    JNIEXPORT jint JNICALL CLS(name)(JNIEnv *env, jclass cls) { return value; }
#define SERVER(name) \
    JNIEXPORT jstring JNICALL CLS(name)(JNIEnv *env, jclass cls, jboolean release) { return standin_server_url(env); }

/* Hosts and URLs: the stand-in platform server and its MQTT broker. */
SERVER(baseU)
SERVER(baseUTwo)
SERVER(userCenU)
SERVER(pU)
SERVER(qiyuUrl)
SERVER(benefitUrl)
JNIEXPORT jstring JNICALL CLS(gMU)(JNIEnv *env, jclass cls, jboolean release) { return standin_mqtt_url(env); }

/* MQTT: topic prefix, user name and signing key of the stand-in broker. */
JNIEXPORT jstring JNICALL CLS(mO)(JNIEnv *env, jclass cls, jboolean release) { return (*env)->NewStringUTF(env, "standin_topic"); }
STRING(mCUN, "standin_mqtt_user")
STRING(mSK, "standin_mqtt_key")

/* Preference and intent-extra key names. */
STRING(sPLG, "standin_login_guid")
STRING(sLT, "standin_login_token")
STRING(sGM, "standin_package_time_")
STRING(sVM, "standin_coupon_time_")
STRING(sNM, "standin_news_time_")
STRING(spX7SMTD, "standin_money_ticket_data")
STRING(pPW, "standin_wx_pay_data")

/* Broadcast actions (the last three are appended to the package name). */
STRING(x7sdkRLS, "com.weldania.smsdk.standin.REGISTER_LOGIN_SUCCESS")
STRING(x7sdkWOPX, ".standin.WX_PAY_RESULT")
STRING(x7sdkWOPC, ".standin.WX_PAY_CANCEL")
STRING(x7sdkWCD, ".standin.CLOSE_CONSUME_PAY")

/* The outside WeChat-pay helper app: a stand-in component that is not installed. */
STRING(tWMA, "standin-wxpay://pay")
STRING(tWP, "com.weldania.standin.wxpay")
STRING(tWPMA, "com.weldania.standin.wxpay.PayActivity")

/* Activity name fragments: the SDK's own screens, the offline screen, the deep-link screen. */
STRING(aN, "com.weldania.smsdk.activity")
STRING(oAN, "com.weldania.smsdk.activity.X7sdkOfflineActivity")
STRING(dAN, "com.weldania.smsdk.activity.DeepLinkActivity")

/* AES key and IV (16 bytes each) for the local anti_config file. */
STRING(aesKey, "standin-aes-key0")
STRING(aesIV, "standin-aes-iv00")

/* Request and result codes. */
NUMBER(rCSL, 7101)
NUMBER(rCPR, 7102)
NUMBER(mTD, 7103)
