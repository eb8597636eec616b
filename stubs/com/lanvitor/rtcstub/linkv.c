/*
 * Stand-in for the native media engine "linkv" that LVJNIBridge loads (System.loadLibrary).
 * The real engine (media transport, codecs, RTC servers) cannot be had. This library answers each
 * native method of LVJNIBridge as an engine whose peers' media never comes: it authenticates and joins
 * rooms through the SDK's own HTTP helpers (LVHttpUtils, LVNetHelper, pointed at this machine by a
 * setting), reports the members the join answer lists, keeps the room/publish/play state, counts the
 * frames it is given, reports publish quality every monitor cycle, writes its log file, and calls back
 * into LVJNIBridge where the Java side waits (enter room, exit room, publish state, mix result, network
 * loss).
 * Built by the pom (gcc against the JDK's JNI headers) into target/native/liblinkv.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define BRIDGE "com/lanvitor/rtc/internal/jnibridge/LVJNIBridge"
#define FN(name) Java_com_lanvitor_rtc_internal_jnibridge_LVJNIBridge_##name
#define SDK_VERSION 10000
#define VERSION_NAME "1.0.0-standin"

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* global refs, taken on a Java thread in NCMRtcSetup so the app's class loader resolves them */
static jobject g_weak;          /* the WeakReference<LVJNIBridge> handed to NCMRtcSetup */
static jobject g_context;
static jclass g_bridge, g_http, g_net, g_list, g_stat, g_integer, g_lvuser;

static int g_test_env, g_intl_env;
static char g_app_id[256], g_token[256], g_user[256], g_room[256];
static char *g_ip_info;
static int g_authed, g_in_room, g_publishing, g_entering, g_net_up = 1;
static int g_pub_cycle_ms, g_play_cycle_ms, g_volume_ms, g_volume_on, g_mute, g_record_mask;
static int g_mixing, g_enc_w, g_enc_h, g_fps;
static long g_frames, g_frames_at_report, g_bytes, g_frame_w, g_frame_h;
static long long g_last_report_ms;
static FILE *g_log;
static pthread_t g_monitor;
static int g_monitor_run;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void elog(const char *fmt, ...) {
    if (!g_log) return;
    time_t t = time(NULL);
    struct tm tmv;
    char stamp[32];
    localtime_r(&t, &tmv);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tmv);
    fprintf(g_log, "%s linkv: ", stamp);
    va_list ap;
    va_start(ap, fmt);
    vfprintf(g_log, fmt, ap);
    va_end(ap);
    fputc('\n', g_log);
    fflush(g_log);
}

static void jstr(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c) {
        snprintf(out, n, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

/* appends s as a JSON string literal */
static void json_str(char *out, size_t n, const char *s) {
    size_t len = strlen(out);
    if (len + 2 >= n) return;
    out[len++] = '"';
    for (; *s && len + 7 < n; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') { out[len++] = '\\'; out[len++] = c; }
        else if (c < 0x20) len += snprintf(out + len, n - len, "\\u%04x", c);
        else out[len++] = c;
    }
    out[len++] = '"';
    out[len] = 0;
}

/* the integer value of "key" in a flat JSON reply, or def */
static int json_int(const char *json, const char *key, int def) {
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = json ? strstr(json, pat) : NULL;
    if (!p) return def;
    p = strchr(p + strlen(pat), ':');
    return p ? atoi(p + 1) : def;
}

/* the string value of "key" in a JSON reply into out */
static int json_get_str(const char *json, const char *key, char *out, size_t n) {
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = json ? strstr(json, pat) : NULL;
    out[0] = 0;
    if (!p || !(p = strchr(p + strlen(pat), ':'))) return 0;
    while (*++p == ' ') {}
    if (*p != '"') return 0;
    size_t i = 0;
    for (p++; *p && *p != '"' && i + 1 < n; p++) out[i++] = *p;
    out[i] = 0;
    return 1;
}

/* adds an LVUser (no pull URLs) to list for each string of the array "key" in a JSON reply */
static void add_users(JNIEnv *env, const char *json, const char *key, jobject list) {
    char pat[64], id[256];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = json ? strstr(json, pat) : NULL;
    if (!p || !(p = strchr(p + strlen(pat), '['))) return;
    jmethodID add = (*env)->GetMethodID(env, g_list, "add", "(Ljava/lang/Object;)Z");
    jmethodID ctor = (*env)->GetMethodID(env, g_lvuser, "<init>", "(Ljava/lang/String;Ljava/util/List;)V");
    for (p++; *p && *p != ']'; p++) {
        if (*p != '"') continue;
        size_t i = 0;
        for (p++; *p && *p != '"'; p++) {
            if (*p == '\\' && p[1]) p++;
            if (i + 1 < sizeof id) id[i++] = *p;
        }
        id[i] = 0;
        if (!*p) break;
        jstring uid = (*env)->NewStringUTF(env, id);
        jobject user = (*env)->NewObject(env, g_lvuser, ctor, uid, NULL);
        (*env)->CallBooleanMethod(env, list, add, user);
        (*env)->DeleteLocalRef(env, user);
        (*env)->DeleteLocalRef(env, uid);
    }
}

static jstring url_of(JNIEnv *env, const char *field) {
    jfieldID f = (*env)->GetStaticFieldID(env, g_net, field, "Ljava/lang/String;");
    return (jstring) (*env)->GetStaticObjectField(env, g_net, f);
}

/* POST body to LVNetHelper's URL field through LVHttpUtils.doPostSync; returns the HTTP status
 * (-1 when the request failed) and copies the reply into reply */
static int post(JNIEnv *env, const char *url_field, const char *body, char *reply, size_t n) {
    jmethodID m = (*env)->GetStaticMethodID(env, g_http, "doPostSync",
                                            "(Ljava/lang/String;Ljava/lang/String;I)Landroid/util/Pair;");
    jstring url = url_of(env, url_field);
    jstring jbody = (*env)->NewStringUTF(env, body);
    jobject pair = (*env)->CallStaticObjectMethod(env, g_http, m, url, jbody, 10000);
    reply[0] = 0;
    int status = -1;
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (pair) {
        jclass pc = (*env)->GetObjectClass(env, pair);
        jobject first = (*env)->GetObjectField(env, pair, (*env)->GetFieldID(env, pc, "first", "Ljava/lang/Object;"));
        jobject second = (*env)->GetObjectField(env, pair, (*env)->GetFieldID(env, pc, "second", "Ljava/lang/Object;"));
        if (first) status = (*env)->CallIntMethod(env, first, (*env)->GetMethodID(env, g_integer, "intValue", "()I"));
        if (second) jstr(env, (jstring) second, reply, n);
        (*env)->DeleteLocalRef(env, pc);
    }
    (*env)->DeleteLocalRef(env, jbody);
    (*env)->DeleteLocalRef(env, url);
    return status;
}

static void call_cb(JNIEnv *env, const char *name, const char *sig, ...) {
    if (!g_weak) return;
    jmethodID m = (*env)->GetStaticMethodID(env, g_bridge, name, sig);
    va_list ap;
    va_start(ap, sig);
    (*env)->CallStaticVoidMethodV(env, g_bridge, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* ---------------- background threads ---------------- */

static void *enter_room_thread(void *arg) {
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    char body[2048] = "{\"app_id\":", reply[4096];
    pthread_mutex_lock(&g_lock);
    json_str(body, sizeof body, g_app_id);
    strcat(body, ",\"room_id\":");
    json_str(body, sizeof body, g_room);
    strcat(body, ",\"user_id\":");
    json_str(body, sizeof body, g_user);
    strcat(body, ",\"token\":");
    json_str(body, sizeof body, g_token);
    strcat(body, ",\"user_source\":\"android\"}");
    pthread_mutex_unlock(&g_lock);
    int status = post(env, "URL_JOIN", body, reply, sizeof reply);
    int code = status == 200 ? json_int(reply, "code", -1) : -1;
    elog("join room %s as %s: http %d, code %d", g_room, g_user, status, code);
    pthread_mutex_lock(&g_lock);
    g_entering = 0;
    g_in_room = code == 0;
    pthread_mutex_unlock(&g_lock);
    if (code == 0) {
        jstring app = (*env)->NewStringUTF(env, g_app_id), user = (*env)->NewStringUTF(env, g_user);
        jstring room = (*env)->NewStringUTF(env, g_room), token = (*env)->NewStringUTF(env, g_token);
        jstring ver = (*env)->NewStringUTF(env, VERSION_NAME);
        jmethodID join = (*env)->GetStaticMethodID(env, g_net, "reportJoinChannel",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Lcom/lanvitor/rtc/callback/LVResultCallback2;)V");
        (*env)->CallStaticVoidMethod(env, g_net, join, app, user, room, 0, token, NULL);
        jmethodID info = (*env)->GetStaticMethodID(env, g_net, "reportUserInfo",
            "(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/lanvitor/rtc/callback/LVResultCallback2;)V");
        (*env)->CallStaticVoidMethod(env, g_net, info, g_context, app, room, user, token, ver, NULL);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    /* the members already in the room, as the join answer lists them; LVRTCEngine raises their streams */
    jobject members = (*env)->NewObject(env, g_list, (*env)->GetMethodID(env, g_list, "<init>", "()V"));
    if (code == 0) add_users(env, reply, "users", members);
    call_cb(env, "onEnterRoomCompleteNative", "(Ljava/lang/Object;ILjava/lang/Object;)V", g_weak, code, members);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void *monitor_thread(void *arg) {
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    jmethodID ctor = (*env)->GetMethodID(env, g_stat, "<init>", "(IIJIIIIIIIIIIIII)V");
    for (;;) {
        usleep(20 * 1000);
        pthread_mutex_lock(&g_lock);
        if (!g_monitor_run) { pthread_mutex_unlock(&g_lock); break; }
        long long now = now_ms();
        int due = g_publishing && g_pub_cycle_ms > 0 && now - g_last_report_ms >= g_pub_cycle_ms;
        jobject stat = NULL;
        if (due) {
            long frames = g_frames - g_frames_at_report;
            long long span = now - g_last_report_ms;
            int fps = span > 0 ? (int) (frames * 1000 / span) : 0;
            int bitrate = span > 0 ? (int) (g_bytes * 8000 / span) : 0;
            stat = (*env)->NewObject(env, g_stat, ctor, (jint) g_frames, 0, (jlong) (g_bytes / 1024), fps, 0, 0,
                                     0, 0, bitrate, 0, 0, 0, 0, 0, (jint) g_frame_w, (jint) g_frame_h);
            g_frames_at_report = g_frames;
            g_bytes = 0;
            g_last_report_ms = now;
        }
        pthread_mutex_unlock(&g_lock);
        if (stat) {
            call_cb(env, "onPublishQualityUpdateNative", "(Ljava/lang/Object;Ljava/lang/Object;)V", g_weak, stat);
            (*env)->DeleteLocalRef(env, stat);
        }
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void leave_room(JNIEnv *env) {
    if (!g_in_room) return;
    jstring app = (*env)->NewStringUTF(env, g_app_id), user = (*env)->NewStringUTF(env, g_user);
    jstring room = (*env)->NewStringUTF(env, g_room), token = (*env)->NewStringUTF(env, g_token);
    jmethodID leave = (*env)->GetStaticMethodID(env, g_net, "reportLeaveRoom",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/lanvitor/rtc/callback/LVResultCallback2;)V");
    (*env)->CallStaticVoidMethod(env, g_net, leave, app, user, room, token, NULL);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    elog("leave room %s", g_room);
    g_in_room = 0;
    g_publishing = 0;
    g_room[0] = 0;
}

/* ---------------- JNI ---------------- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static jclass gclass(JNIEnv *env, const char *name) {
    jclass c = (*env)->FindClass(env, name);
    jclass g = (jclass) (*env)->NewGlobalRef(env, c);
    (*env)->DeleteLocalRef(env, c);
    return g;
}

JNIEXPORT void JNICALL FN(NCMRtcInit)(JNIEnv *env, jclass clazz) {
}

static void set_env(JNIEnv *env, jclass clazz, const char *method, jboolean on) {
    jclass net = (*env)->FindClass(env, "com/lanvitor/rtc/internal/network/LVNetHelper");
    (*env)->CallStaticVoidMethod(env, net, (*env)->GetStaticMethodID(env, net, method, "(Z)V"), on);
    (*env)->DeleteLocalRef(env, net);
}

JNIEXPORT void JNICALL FN(NCMRtcUseTestEnv)(JNIEnv *env, jclass clazz, jboolean on) {
    g_test_env = on;
    set_env(env, clazz, "setUseTestEnv", on);
}

JNIEXPORT void JNICALL FN(NCMRtcUseInternationalEnv)(JNIEnv *env, jclass clazz, jboolean on) {
    g_intl_env = on;
    set_env(env, clazz, "setUseInternationalEnv", on);
}

JNIEXPORT jint JNICALL FN(NCMRtcGetSDKVersion)(JNIEnv *env, jclass clazz) { return SDK_VERSION; }

JNIEXPORT jstring JNICALL FN(NCMRtcGetVersionName)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, VERSION_NAME);
}

JNIEXPORT jstring JNICALL FN(NCMRtcGetBuildVersion)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, VERSION_NAME " (" __DATE__ ")");
}

JNIEXPORT void JNICALL FN(NCMRtcSetCMRtcLogLevel)(JNIEnv *env, jobject thiz, jint level, jstring path) {
    char dir[1024], file[1200], stamp[32];
    jstr(env, path, dir, sizeof dir);
    time_t t = time(NULL);
    struct tm tmv;
    localtime_r(&t, &tmv);
    strftime(stamp, sizeof stamp, "%Y%m%d_%H%M%S", &tmv);
    snprintf(file, sizeof file, "%s/linkv_%s.txt", dir, stamp);
    pthread_mutex_lock(&g_lock);
    if (g_log) fclose(g_log);
    g_log = level < 4 ? fopen(file, "a") : NULL;
    elog("log level %d", level);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(NCMRtcSetup)(JNIEnv *env, jobject thiz, jobject weak, jobject context) {
    pthread_mutex_lock(&g_lock);
    if (!g_bridge) {
        g_bridge = gclass(env, BRIDGE);
        g_http = gclass(env, "com/lanvitor/rtc/internal/network/LVHttpUtils");
        g_net = gclass(env, "com/lanvitor/rtc/internal/network/LVNetHelper");
        g_stat = gclass(env, "com/lanvitor/rtc/entity/LVVideoStatistic");
        g_list = gclass(env, "java/util/ArrayList");
        g_integer = gclass(env, "java/lang/Integer");
        g_lvuser = gclass(env, "com/lanvitor/rtc/entity/LVUser");
    }
    if (g_weak) (*env)->DeleteGlobalRef(env, g_weak);
    if (g_context) (*env)->DeleteGlobalRef(env, g_context);
    g_weak = (*env)->NewGlobalRef(env, weak);
    g_context = (*env)->NewGlobalRef(env, context);
    g_authed = g_in_room = g_publishing = g_entering = 0;
    g_pub_cycle_ms = g_play_cycle_ms = g_volume_on = g_mute = g_mixing = 0;
    int start = !g_monitor_run;
    g_monitor_run = 1;
    pthread_mutex_unlock(&g_lock);
    if (start) pthread_create(&g_monitor, NULL, monitor_thread, NULL);
    elog("setup");
}

JNIEXPORT void JNICALL FN(NCMRtcFinalize)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    leave_room(env);
    int join = g_monitor_run;
    g_monitor_run = 0;
    pthread_mutex_unlock(&g_lock);
    if (join) pthread_join(g_monitor, NULL);
    pthread_mutex_lock(&g_lock);
    elog("finalize");
    if (g_weak) (*env)->DeleteGlobalRef(env, g_weak);
    if (g_context) (*env)->DeleteGlobalRef(env, g_context);
    g_weak = g_context = NULL;
    g_authed = 0;
    free(g_ip_info);
    g_ip_info = NULL;
    if (g_log) fclose(g_log);
    g_log = NULL;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(NCMRtcSetIpInfo)(JNIEnv *env, jobject thiz, jstring info) {
    char buf[4096];
    jstr(env, info, buf, sizeof buf);
    pthread_mutex_lock(&g_lock);
    free(g_ip_info);
    g_ip_info = strdup(buf);
    pthread_mutex_unlock(&g_lock);
}

/* Called by LVJNIBridge.auth on its worker thread; the result code is the return value. */
JNIEXPORT jint JNICALL FN(NCMRtcAuth)(JNIEnv *env, jobject thiz, jstring appkey, jstring token, jstring ext) {
    char app[256], sign[256], extbuf[2048], body[8192] = "{\"app_id\":", reply[4096];
    jstr(env, appkey, app, sizeof app);
    jstr(env, token, sign, sizeof sign);
    jstr(env, ext, extbuf, sizeof extbuf);
    json_str(body, sizeof body, app);
    strcat(body, ",\"auth\":");
    json_str(body, sizeof body, sign);
    pthread_mutex_lock(&g_lock);
    if (extbuf[0] == '{') snprintf(body + strlen(body), sizeof body - strlen(body), ",\"ext\":%s", extbuf);
    if (g_ip_info && g_ip_info[0] == '{')
        snprintf(body + strlen(body), sizeof body - strlen(body), ",\"ip_info\":%s", g_ip_info);
    pthread_mutex_unlock(&g_lock);
    strcat(body, "}");
    int status = post(env, "URL_AUTH", body, reply, sizeof reply);
    int code = status == 200 ? json_int(reply, "code", -1) : -1;
    pthread_mutex_lock(&g_lock);
    g_authed = code == 0;
    if (g_authed) {
        snprintf(g_app_id, sizeof g_app_id, "%s", app);
        json_get_str(reply, "token", g_token, sizeof g_token);
    }
    elog("auth app %s: http %d, code %d", app, status, code);
    pthread_mutex_unlock(&g_lock);
    return code;
}

JNIEXPORT jint JNICALL FN(NCMRtcEnterRoom)(JNIEnv *env, jobject thiz, jstring user, jboolean host, jstring room,
        jboolean audioOnly, jint enc, jint dec, jint signalSec, jint mediaSec, jobject audio) {
    pthread_mutex_lock(&g_lock);
    if (!g_authed || g_entering) {
        elog("enter room refused: %s", g_authed ? "busy" : "not authed");
        pthread_mutex_unlock(&g_lock);
        return -1;
    }
    leave_room(env);
    jstr(env, user, g_user, sizeof g_user);
    jstr(env, room, g_room, sizeof g_room);
    g_entering = 1;
    elog("enter room %s as %s, host %d, audio only %d", g_room, g_user, host, audioOnly);
    pthread_mutex_unlock(&g_lock);
    pthread_t t;
    pthread_create(&t, NULL, enter_room_thread, NULL);
    pthread_detach(t);
    return 0;
}

JNIEXPORT jint JNICALL FN(NCMRtcExitRoom)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    int was = g_in_room;
    leave_room(env);
    pthread_mutex_unlock(&g_lock);
    if (was) call_cb(env, "onExitRoomCompleteNative", "(Ljava/lang/Object;)V", g_weak);
    return was ? 0 : -1;
}

JNIEXPORT void JNICALL FN(NCMRtcStartPublishing)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    int ok = g_in_room && !g_publishing;
    if (ok) {
        g_publishing = 1;
        g_frames = g_frames_at_report = g_bytes = 0;
        g_last_report_ms = now_ms();
    }
    elog("start publishing: %s", ok ? "ok" : "not in a room or already publishing");
    pthread_mutex_unlock(&g_lock);
    if (ok) {
        jstring u = (*env)->NewStringUTF(env, g_user);
        call_cb(env, "onPublishStateUpdateNative", "(Ljava/lang/Object;Ljava/lang/String;I)V", g_weak, u, 0);
    }
}

JNIEXPORT void JNICALL FN(NCMRtcStopPublishing)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_publishing = 0;
    elog("stop publishing");
    pthread_mutex_unlock(&g_lock);
}

/* no peers: nobody's stream can be found, so playing waits for a stream that never comes */
JNIEXPORT void JNICALL FN(NCMRtcStartPlayingStream)(JNIEnv *env, jobject thiz, jstring user) {
    char u[256];
    jstr(env, user, u, sizeof u);
    elog("start playing %s: no such stream in room %s", u, g_room);
}

JNIEXPORT void JNICALL FN(NCMRtcStopPlayingStream)(JNIEnv *env, jobject thiz, jstring user) {
    char u[256];
    jstr(env, user, u, sizeof u);
    elog("stop playing %s", u);
}

JNIEXPORT void JNICALL FN(NCMRtcLinkRoom)(JNIEnv *env, jobject thiz, jstring room) {
    char r[256];
    jstr(env, room, r, sizeof r);
    elog("link room %s", r);
}

JNIEXPORT void JNICALL FN(NCMRtcUnLinkRoom)(JNIEnv *env, jobject thiz, jstring room) {
    char r[256];
    jstr(env, room, r, sizeof r);
    elog("unlink room %s", r);
}

/* nobody else speaks; the local level is 0 while muted or not publishing */
JNIEXPORT jint JNICALL FN(NCMRtcGetSoundLevelByUserId)(JNIEnv *env, jobject thiz, jstring user) { return 0; }

JNIEXPORT void JNICALL FN(NCMRtcSetPublishQualityMonitorCycle)(JNIEnv *env, jobject thiz, jint ms) {
    pthread_mutex_lock(&g_lock);
    g_pub_cycle_ms = ms;
    elog("publish quality cycle %d ms", ms);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(NCMRtcSetPlayQualityMonitorCycle)(JNIEnv *env, jobject thiz, jint ms) {
    pthread_mutex_lock(&g_lock);
    g_play_cycle_ms = ms;
    elog("play quality cycle %d ms", ms);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(NCMRtcSetAudioVolumeCallback)(JNIEnv *env, jobject thiz, jboolean on, jint ms) {
    g_volume_on = on;
    g_volume_ms = ms;
}

JNIEXPORT void JNICALL FN(NCMAuthCostMs)(JNIEnv *env, jobject thiz, jint ms) { elog("auth cost %d ms", ms); }

JNIEXPORT void JNICALL FN(NCMNetTypeChanged)(JNIEnv *env, jobject thiz) { elog("network type changed"); }

JNIEXPORT void JNICALL FN(NCMRtcSetNetStateUpdate)(JNIEnv *env, jobject thiz, jboolean up) {
    pthread_mutex_lock(&g_lock);
    int was = g_net_up, in_room = g_in_room;
    g_net_up = up;
    pthread_mutex_unlock(&g_lock);
    if (!in_room || was == up) return;
    if (up) call_cb(env, "onRoomReconnectedNative", "(Ljava/lang/Object;)V", g_weak);
    else call_cb(env, "onRoomDisconnectNative", "(Ljava/lang/Object;I)V", g_weak, 1);
}

JNIEXPORT jint JNICALL FN(NCMRtcPushExternalAudioBuffer)(JNIEnv *env, jobject thiz, jbyteArray buf) {
    return buf ? (*env)->GetArrayLength(env, buf) : 0;
}

JNIEXPORT jint JNICALL FN(NCMRtcOnI420FrameCaptured)(JNIEnv *env, jobject thiz, jint rotation, jlong ts,
        jobject buffer, jstring stream) {
    if (!buffer) return -1;
    jclass bc = (*env)->GetObjectClass(env, buffer);
    jint w = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    (*env)->DeleteLocalRef(env, bc);
    pthread_mutex_lock(&g_lock);
    int pub = g_publishing;
    if (pub) {
        g_frames++;
        g_bytes += (long) w * h * 3 / 2;
        g_frame_w = w;
        g_frame_h = h;
    }
    pthread_mutex_unlock(&g_lock);
    return pub ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(NCMRtcOnTextureFrameCaptured)(JNIEnv *env, jobject thiz, jint rotation, jlong ts,
        jobject buffer, jstring stream) {
    return FN(NCMRtcOnI420FrameCaptured)(env, thiz, rotation, ts, buffer, stream);
}

JNIEXPORT void JNICALL FN(NCMRtcSetAudioOutPutMute)(JNIEnv *env, jobject thiz, jboolean mute) {
    g_mute = mute;
    elog("output mute %d", mute);
}

JNIEXPORT void JNICALL FN(NCMRtcSetAVConfig)(JNIEnv *env, jobject thiz, jobject cfg) {
    if (!cfg) return;
    jclass c = (*env)->GetObjectClass(env, cfg);
    int w = (*env)->CallIntMethod(env, cfg, (*env)->GetMethodID(env, c, "getVideoEncodeWidth", "()I"));
    int h = (*env)->CallIntMethod(env, cfg, (*env)->GetMethodID(env, c, "getVideoEncodeHeight", "()I"));
    int fps = (*env)->CallIntMethod(env, cfg, (*env)->GetMethodID(env, c, "getVideoFrameRate", "()I"));
    (*env)->DeleteLocalRef(env, c);
    pthread_mutex_lock(&g_lock);
    g_enc_w = w;
    g_enc_h = h;
    g_fps = fps;
    elog("av config %dx%d@%d", w, h, fps);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL FN(NCMRtcSetAudioRecordEnable)(JNIEnv *env, jobject thiz, jint mask) { g_record_mask = mask; }

JNIEXPORT jint JNICALL FN(NCMRtcInitAudioMixingCache)(JNIEnv *env, jobject thiz, jobject info, jint rate,
        jint channels, jboolean loopback) {
    if (rate < 8000 || rate > 192000 || channels < 1 || channels > 8) return -1;
    g_mixing = 1;
    elog("audio mixing %d Hz, %d channels", rate, channels);
    return 0;
}

JNIEXPORT void JNICALL FN(NCMRtcCacheAudioMixingData)(JNIEnv *env, jobject thiz, jobject data, jint len) {}

JNIEXPORT void JNICALL FN(NCMRtcStopAudioMixing)(JNIEnv *env, jobject thiz) { g_mixing = 0; }

/* a mix can be made only of the own stream while publishing in a room */
JNIEXPORT void JNICALL FN(NCMRtcMixStream)(JNIEnv *env, jobject thiz, jobject cfg) {
    pthread_mutex_lock(&g_lock);
    jboolean ok = g_in_room && g_publishing;
    pthread_mutex_unlock(&g_lock);
    elog("mix stream: %s", ok ? "ok" : "not publishing");
    call_cb(env, "onMixerResultMethodNative", "(Ljava/lang/Object;Z)V", g_weak, ok);
}

JNIEXPORT void JNICALL FN(NCMSetPlayVolume)(JNIEnv *env, jobject thiz, jstring stream, jint volume) {}

JNIEXPORT void JNICALL FN(NCMStopMixStream)(JNIEnv *env, jobject thiz) { elog("stop mix stream"); }
