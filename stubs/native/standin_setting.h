/*
 * Stand-in helper shared by the native stand-ins in this folder (not a library of its own).
 * Reads the one server setting, the Java system property "smsdk.server" (default
 * http://127.0.0.1:18080, as com.weldania.smsdk.ServerConfig), through JNI, and builds the
 * local addresses the stand-ins answer with. The MQTT broker listens on the same host, one port
 * above the HTTP port.
 */
#ifndef STANDIN_SETTING_H
#define STANDIN_SETTING_H

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define STANDIN_SERVER_PROPERTY "smsdk.server"
#define STANDIN_DEFAULT_SERVER "http://127.0.0.1:18080"

/* Copies the setting into buf (without a trailing '/'). */
static inline void standin_server(JNIEnv *env, char *buf, size_t size) {
    snprintf(buf, size, "%s", STANDIN_DEFAULT_SERVER);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) return;
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, STANDIN_SERVER_PROPERTY);
    jstring def = (*env)->NewStringUTF(env, STANDIN_DEFAULT_SERVER);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key, def);
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    size_t len = strlen(buf);
    while (len > 0 && buf[len - 1] == '/') buf[--len] = '\0';
}

/* The setting as a Java string: the HTTP base address of the stand-in platform server. */
static inline jstring standin_server_url(JNIEnv *env) {
    char buf[512];
    standin_server(env, buf, sizeof buf);
    return (*env)->NewStringUTF(env, buf);
}

/* "tcp://HOST:PORT+1": the MQTT broker beside the stand-in server. */
static inline jstring standin_mqtt_url(JNIEnv *env) {
    char buf[512], out[600];
    standin_server(env, buf, sizeof buf);
    char *host = strstr(buf, "://");
    host = host ? host + 3 : buf;
    char *colon = strrchr(host, ':');
    int port = 80;
    if (colon != NULL) {
        port = atoi(colon + 1);
        *colon = '\0';
    }
    snprintf(out, sizeof out, "tcp://%s:%d", host, port + 1);
    return (*env)->NewStringUTF(env, out);
}

#endif
