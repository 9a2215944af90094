/*
 * Stand-in for libdornenor_core, the product's own native acceleration core that
 * com.dornenor.vpn.core.DornenorCoreJni loads (System.loadLibrary("dornenor_core")); the real
 * library can't be had. It is a plain device-side stand-in, written from the Kotlin callers
 * (CoreRuntime, ZeroStrategyVpnBridge, GeoIp2Region, the probes and the log readers): sessions
 * live in memory, one per handle from create(). start() succeeds; an applied config envelope and
 * configure() with an endpoint make the tunnel ready; attachTun() with a valid descriptor runs the
 * pump; stop()/destroy() end the session. Network snapshots and plan results are accepted, a probe
 * result is kept. No packet is moved and no address is contacted: the packet counters stay 0, the
 * probe through the tunnel answers from the session's state, a SOCKS entry for apps is accepted
 * on a ready tunnel without anything listening on its port, and the capability mask has no
 * game-config bit (applyGameConfig refuses). The delay and line it
 * reports are the ones the applied config gives the selected server (use_server_id). Descriptors
 * handed over (protected UDP and DNS sockets, bound sockets) are the core's from then on and are
 * closed here. setGeoDbPath loads the region data file's (ip2region v1) super block and checks its
 * index. setLogPath names the runtime log directory: while the log level is above 0 each session
 * event is appended to core_runtime.log there and handed to the host's onCoreLog.
 * Built by the speed client's Maven build with gcc against the JDK's jni.h.
 */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define ABI_VERSION 3
#define DNS_POOL_MAX 8
#define RC_NO_SESSION (-1)
#define RC_INVALID 1
#define RC_POOL_FULL 2
#define RC_UNSUPPORTED 11

typedef struct session {
    struct session *next;
    /** The handle create() gave out; handles are never reused. */
    jlong id;
    int started, ready, attached, user_plane_ok;
    /** Descriptors the core owns: the data-plane UDP socket and the DNS pool. */
    int udp_fd, dns_fds[DNS_POOL_MAX], dns_count;
    int tun_fd;
    /** The last applied config envelope (JSON), its revision, and what it says of the selected server. */
    char *config;
    long long revision;
    char server_id[64], line_name[128];
    int delay_ms;
    long long udp_epoch;
} session;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static session *sessions;
static jlong last_id;
static int log_level;
static char log_dir[1024];
static jobject host;

static session *find(jlong handle) {
    for (session *s = sessions; s; s = s->next)
        if (s->id == handle) return s;
    return NULL;
}

static int fd_valid(int fd) { return fd > 0 && fcntl(fd, F_GETFD) != -1; }

static void close_owned(session *s) {
    if (s->udp_fd > 0) close(s->udp_fd);
    s->udp_fd = -1;
    for (int i = 0; i < s->dns_count; i++) close(s->dns_fds[i]);
    s->dns_count = 0;
}

/* Appends one line to core_runtime.log and hands it to the host, while the level is above 0. */
static void core_log(JNIEnv *env, const char *fmt, ...) {
    char msg[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&lock);
    int level = log_level;
    char path[1100] = "";
    if (log_dir[0]) snprintf(path, sizeof path, "%s/core_runtime.log", log_dir);
    jobject cb = host ? (*env)->NewLocalRef(env, host) : NULL;
    pthread_mutex_unlock(&lock);
    if (level <= 0) return;
    if (path[0]) {
        FILE *f = fopen(path, "a");
        if (f) {
            struct timeval tv;
            gettimeofday(&tv, NULL);
            struct tm tm;
            localtime_r(&tv.tv_sec, &tm);
            char ts[32];
            strftime(ts, sizeof ts, "%Y-%m-%d %H:%M:%S", &tm);
            fprintf(f, "%s.%03ld I dornenor_core: %s\n", ts, (long)(tv.tv_usec / 1000), msg);
            fclose(f);
        }
    }
    if (cb) {
        jclass c = (*env)->GetObjectClass(env, cb);
        jmethodID m = (*env)->GetMethodID(env, c, "onCoreLog", "(ILjava/lang/String;Ljava/lang/String;)V");
        jstring target = (*env)->NewStringUTF(env, "dornenor_core");
        jstring text = (*env)->NewStringUTF(env, msg);
        if (m && target && text) (*env)->CallVoidMethod(env, cb, m, (jint)4, target, text);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, cb);
    }
}

/* Copies a Java string into buf (empty for null). */
static void jstr(JNIEnv *env, jstring s, char *buf, size_t cap) {
    buf[0] = 0;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return;
    snprintf(buf, cap, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Writes text, NUL-terminated, into the caller's result buffer. */
static void put_out(JNIEnv *env, jbyteArray out, const char *text) {
    if (!out) return;
    jsize cap = (*env)->GetArrayLength(env, out);
    jsize n = (jsize)strlen(text);
    if (n >= cap) n = cap - 1;
    if (n < 0) return;
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)text);
    jbyte zero = 0;
    (*env)->SetByteArrayRegion(env, out, n, 1, &zero);
}

/* The value after "key": within [p, end), or NULL. */
static const char *json_value(const char *p, const char *end, const char *key) {
    char pat[80];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    size_t n = strlen(pat);
    for (; p && p + n <= end; p++) {
        if (memcmp(p, pat, n) != 0) continue;
        const char *v = p + n;
        while (v < end && (*v == ' ' || *v == ':')) v++;
        if (v < end) return v;
    }
    return NULL;
}

/* Copies the JSON string at v (escapes reduced to the escaped character) into buf. */
static void json_string(const char *v, const char *end, char *buf, size_t cap) {
    size_t i = 0;
    buf[0] = 0;
    if (!v || *v != '"') return;
    for (v++; v < end && *v != '"' && i + 1 < cap; v++) {
        if (*v == '\\' && v + 1 < end) v++;
        buf[i++] = *v;
    }
    buf[i] = 0;
}

/* Reads the selected server (first use_server_id) out of the applied envelope: its line and delay. */
static void select_server(session *s) {
    const char *p = s->config, *end = p + strlen(p);
    s->server_id[0] = s->line_name[0] = 0;
    s->delay_ms = -1;
    const char *v = json_value(p, end, "use_server_id");
    if (v && *v == '[') v++;
    json_string(v, end, s->server_id, sizeof s->server_id);
    const char *list = json_value(p, end, "server_list");
    if (!s->server_id[0] || !list) return;
    char pat[96];
    snprintf(pat, sizeof pat, "\"server_id\":\"%s\"", s->server_id);
    const char *hit = strstr(list, pat);
    if (!hit) return;
    const char *from = hit, *to = hit;
    while (from > list && *from != '{') from--;
    while (to < end && *to != '}') to++;
    json_string(json_value(from, to, "line_name"), to, s->line_name, sizeof s->line_name);
    const char *d = json_value(from, to, "special_delay_ms");
    if (d) s->delay_ms = atoi(d) > 0 ? atoi(d) : -1;
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_dornenor_vpn_core_DornenorCoreJni_##name
#define WITH_SESSION(h, fail)          \
    pthread_mutex_lock(&lock);         \
    session *s = find(h);              \
    if (!s) {                          \
        pthread_mutex_unlock(&lock);   \
        return fail;                   \
    }
#define DONE pthread_mutex_unlock(&lock)

JNI(jint, abiVersion)(JNIEnv *env, jobject self) { return ABI_VERSION; }

JNI(jlong, capabilities)(JNIEnv *env, jobject self) { return 0; }

JNI(jlong, create)(JNIEnv *env, jobject self) {
    session *s = calloc(1, sizeof *s);
    if (!s) return 0;
    s->udp_fd = s->tun_fd = -1;
    s->delay_ms = -1;
    pthread_mutex_lock(&lock);
    jlong id = s->id = ++last_id;
    s->next = sessions;
    sessions = s;
    DONE;
    core_log(env, "session %lld created", (long long)id);
    return id;
}

/* Unlinks and frees a session, closing what it owns; 0, or -1 for an unknown handle. */
static int destroy_session(JNIEnv *env, jlong h) {
    pthread_mutex_lock(&lock);
    session **pp = &sessions;
    while (*pp && (*pp)->id != h) pp = &(*pp)->next;
    session *s = *pp;
    if (s) *pp = s->next;
    DONE;
    if (!s) return RC_NO_SESSION;
    close_owned(s);
    free(s->config);
    free(s);
    core_log(env, "session %lld destroyed", (long long)h);
    return 0;
}

JNI(void, destroy)(JNIEnv *env, jobject self, jlong h) { destroy_session(env, h); }

JNI(jint, destroyBounded)(JNIEnv *env, jobject self, jlong h, jlong timeoutMs) {
    destroy_session(env, h);
    return 0; /* nothing of it is left to wait for */
}

JNI(jint, start)(JNIEnv *env, jobject self, jlong h, jboolean resume) {
    WITH_SESSION(h, RC_NO_SESSION)
    s->started = 1;
    DONE;
    core_log(env, "session %lld started resume=%d", (long long)h, resume ? 1 : 0);
    return 0;
}

JNI(jint, stop)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, RC_NO_SESSION)
    s->started = s->ready = s->attached = s->user_plane_ok = 0;
    s->tun_fd = -1;
    close_owned(s);
    DONE;
    core_log(env, "session %lld stopped", (long long)h);
    return 0;
}

JNI(jint, onNetworkSnapshot)(JNIEnv *env, jobject self, jlong h, jint defaultKind, jboolean wifi,
                             jboolean cell, jboolean other, jlong wifiToken, jlong cellToken, jlong otherToken) {
    WITH_SESSION(h, RC_NO_SESSION)
    DONE;
    return 0;
}

JNI(jint, onBoundSocketResult)(JNIEnv *env, jobject self, jlong h, jlong commandId, jboolean ok, jlong token) {
    /* The socket is the core's once handed over; nothing here sends on it. */
    if (ok && token > 0 && fd_valid((int)token)) close((int)token);
    WITH_SESSION(h, RC_NO_SESSION)
    DONE;
    return 0;
}

JNI(jint, onProbeResult)(JNIEnv *env, jobject self, jlong h, jlong probeId, jboolean userPlaneOk,
                         jboolean controlOk, jlong nonce) {
    WITH_SESSION(h, RC_NO_SESSION)
    s->user_plane_ok = userPlaneOk && controlOk;
    DONE;
    return 0;
}

JNI(jint, applyConfigJson)(JNIEnv *env, jobject self, jlong h, jstring envelope, jbyteArray out) {
    const char *c = envelope ? (*env)->GetStringUTFChars(env, envelope, NULL) : NULL;
    char *copy = c ? strdup(c) : NULL;
    if (c) (*env)->ReleaseStringUTFChars(env, envelope, c);
    if (!copy || !json_value(copy, copy + strlen(copy), "payload_json")) {
        free(copy);
        put_out(env, out, "{\"ok\":false,\"error\":\"envelope_without_payload_json\"}");
        return RC_INVALID;
    }
    pthread_mutex_lock(&lock);
    session *s = find(h);
    if (!s) {
        DONE;
        free(copy);
        put_out(env, out, "{\"ok\":false,\"error\":\"no_session\"}");
        return RC_NO_SESSION;
    }
    free(s->config);
    s->config = copy;
    const char *rev = json_value(copy, copy + strlen(copy), "revision");
    s->revision = rev ? atoll(rev) : s->revision + 1;
    select_server(s);
    long long revision = s->revision;
    char line[200];
    snprintf(line, sizeof line, "config applied revision=%lld server_id=%s", revision, s->server_id);
    DONE;
    char result[96];
    snprintf(result, sizeof result, "{\"ok\":true,\"revision\":%lld}", revision);
    put_out(env, out, result);
    core_log(env, "%s", line);
    return 0;
}

JNI(jint, applyGameConfig)(JNIEnv *env, jobject self, jlong h, jstring gameinfo, jstring ctx, jbyteArray out) {
    put_out(env, out, "{\"ok\":false,\"error\":\"game_config_unsupported\"}");
    return RC_UNSUPPORTED;
}

JNI(jint, currentLineJson)(JNIEnv *env, jobject self, jlong h, jbyteArray out) {
    WITH_SESSION(h, RC_NO_SESSION)
    if (!s->ready || !s->server_id[0]) {
        DONE;
        return RC_INVALID;
    }
    char json[300];
    snprintf(json, sizeof json, "{\"server_id\":\"%s\",\"line_name\":\"%s\"}", s->server_id, s->line_name);
    DONE;
    put_out(env, out, json);
    return 0;
}

JNI(jboolean, tunnelReady)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, JNI_FALSE)
    jboolean r = s->ready;
    DONE;
    return r;
}

JNI(jboolean, tunPumpAlive)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, JNI_FALSE)
    jboolean r = s->ready && s->attached;
    DONE;
    return r;
}

JNI(jint, ensureTunPump)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, RC_NO_SESSION)
    int rc = s->attached && fd_valid(s->tun_fd) ? 0 : RC_INVALID;
    DONE;
    return rc;
}

/* One path only: a second (dual) path is never up or in flight. */
JNI(jboolean, dualReady)(JNIEnv *env, jobject self, jlong h) { return JNI_FALSE; }

JNI(jboolean, dualInFlight)(JNIEnv *env, jobject self, jlong h) { return JNI_FALSE; }

JNI(jboolean, mayAnnounceSuccess)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, JNI_FALSE)
    jboolean r = s->ready && s->user_plane_ok;
    DONE;
    return r;
}

JNI(jint, reportUserPlaneOk)(JNIEnv *env, jobject self, jlong h, jboolean ok) {
    WITH_SESSION(h, RC_NO_SESSION)
    s->user_plane_ok = ok;
    DONE;
    return 0;
}

JNI(jint, allPhysicalLost)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, RC_NO_SESSION)
    s->ready = s->user_plane_ok = 0;
    DONE;
    core_log(env, "session %lld all physical networks lost", (long long)h);
    return 0;
}

/* No packet is moved: every packet counter stays 0. */
JNI(jlong, tunPumpPackets)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, udpRelayUpPackets)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, udpRelayDownPackets)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, udpSilenceWatchUpPackets)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, udpSilenceWatchDownPackets)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, fallbackMaskTotal)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, accelBareIpTotal)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, tcpResumeInjectFailTotal)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, tcpResumeZombieRstTotal)(JNIEnv *env, jobject self, jlong h) { return 0; }
JNI(jlong, tcpResumeFinInvertTotal)(JNIEnv *env, jobject self, jlong h) { return 0; }

JNI(jint, selectedNodeTcpDelayMs)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, -1)
    int d = s->ready ? s->delay_ms : -1;
    DONE;
    return d;
}

JNI(jint, currentDelayMs)(JNIEnv *env, jobject self, jlong h) {
    return Java_com_dornenor_vpn_core_DornenorCoreJni_selectedNodeTcpDelayMs(env, self, h);
}

/* Answers from the session: a ready tunnel with a running pump carries the probe. */
JNI(jint, probeViaTunnel)(JNIEnv *env, jobject self, jlong h, jstring host_, jint port) {
    WITH_SESSION(h, RC_NO_SESSION)
    int rc = s->ready && s->attached && port > 0 && port < 65536 ? 0 : RC_INVALID;
    DONE;
    return rc;
}

JNI(jint, prewarmDns)(JNIEnv *env, jobject self, jlong h, jstring server, jint port) {
    WITH_SESSION(h, RC_NO_SESSION)
    int rc = server && s->dns_count > 0 ? 0 : RC_INVALID;
    DONE;
    return rc;
}

JNI(jlong, udpPlaneHardRebuild)(JNIEnv *env, jobject self, jlong h, jstring reason) {
    WITH_SESSION(h, 0)
    long long epoch = ++s->udp_epoch;
    DONE;
    char why[128];
    jstr(env, reason, why, sizeof why);
    core_log(env, "session %lld udp plane rebuilt epoch=%lld reason=%s", (long long)h, epoch, why);
    return epoch;
}

JNI(jlong, activeConfigRevision)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, 0)
    long long r = s->config ? s->revision : 0;
    DONE;
    return r;
}

JNI(jint, logLevel)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int l = log_level;
    DONE;
    return l;
}

/* The level is the process's, whatever handle (0 included) comes with it. */
JNI(jint, setLogLevel)(JNIEnv *env, jobject self, jlong h, jint level) {
    if (level < 0) return RC_INVALID;
    pthread_mutex_lock(&lock);
    log_level = level;
    DONE;
    core_log(env, "log level %d", level);
    return 0;
}

JNI(jint, setLogPath)(JNIEnv *env, jobject self, jstring path) {
    char dir[1024];
    jstr(env, path, dir, sizeof dir);
    struct stat st;
    if (!dir[0] || stat(dir, &st) != 0 || !S_ISDIR(st.st_mode) || access(dir, W_OK) != 0) return RC_INVALID;
    pthread_mutex_lock(&lock);
    snprintf(log_dir, sizeof log_dir, "%s", dir);
    DONE;
    return 0;
}

/* Loads the ip2region (v1) super block: first and last index block offsets, 12-byte blocks. */
JNI(jint, setGeoDbPath)(JNIEnv *env, jobject self, jlong h, jstring path) {
    char file[1024];
    jstr(env, path, file, sizeof file);
    FILE *f = fopen(file, "rb");
    if (!f) return RC_INVALID;
    unsigned char sb[8];
    struct stat st;
    int got = fread(sb, 1, sizeof sb, f) == sizeof sb && fstat(fileno(f), &st) == 0;
    fclose(f);
    if (!got) return RC_INVALID;
    uint32_t first = sb[0] | sb[1] << 8 | sb[2] << 16 | (uint32_t)sb[3] << 24;
    uint32_t last = sb[4] | sb[5] << 8 | sb[6] << 16 | (uint32_t)sb[7] << 24;
    if (first < 8 || last < first || (last - first) % 12 != 0 || (off_t)last + 12 > st.st_size) return RC_INVALID;
    WITH_SESSION(h, RC_NO_SESSION)
    DONE;
    long blocks = (last - first) / 12 + 1;
    core_log(env, "region data %s: %ld index blocks", file, blocks);
    return 0;
}

/*
 * The SOCKS entry for apps: accepted on a session whose tunnel is ready, on the loopback port the
 * host picked for it (VpnConnection hands that port to the app's own requests). Nothing listens
 * there: no packet is moved, so a connection to it is refused.
 */
JNI(jint, socksListen)(JNIEnv *env, jobject self, jlong h, jint port) {
    if (port <= 0 || port > 65535) return RC_INVALID;
    WITH_SESSION(h, RC_NO_SESSION)
    int ok = s->ready;
    DONE;
    if (!ok) return RC_INVALID;
    core_log(env, "session %lld socks entry port=%d", (long long)h, (int)port);
    return 0;
}

JNI(jint, socksStop)(JNIEnv *env, jobject self, jlong h) { return 0; }

JNI(void, nativeSetHost)(JNIEnv *env, jobject self, jobject callback) {
    jobject ref = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    pthread_mutex_lock(&lock);
    jobject old = host;
    host = ref;
    DONE;
    if (old) (*env)->DeleteGlobalRef(env, old);
}

/* The interface stays the caller's: the pump reads from it while attached. */
JNI(jint, attachTun)(JNIEnv *env, jobject self, jlong h, jlong fdToken, jint mtu) {
    if (!fd_valid((int)fdToken) || mtu < 576) return RC_INVALID;
    WITH_SESSION(h, RC_NO_SESSION)
    int ok = s->ready;
    if (ok) {
        s->tun_fd = (int)fdToken;
        s->attached = 1;
    }
    DONE;
    if (!ok) return RC_INVALID;
    core_log(env, "session %lld tun attached fd=%d mtu=%d", (long long)h, (int)fdToken, mtu);
    return 0;
}

JNI(jint, detachTun)(JNIEnv *env, jobject self, jlong h) {
    WITH_SESSION(h, RC_NO_SESSION)
    s->attached = 0;
    s->tun_fd = -1;
    DONE;
    return 0;
}

/* A descriptor handed over is the core's: kept on success, closed when refused. */
JNI(jint, setProtectedUdpFd)(JNIEnv *env, jobject self, jlong h, jint fd) {
    if (!fd_valid(fd)) return RC_INVALID;
    pthread_mutex_lock(&lock);
    session *s = find(h);
    if (s) {
        if (s->udp_fd > 0) close(s->udp_fd);
        s->udp_fd = fd;
    }
    DONE;
    if (!s) close(fd);
    return s ? 0 : RC_NO_SESSION;
}

static jint add_dns_fd(jlong h, jint fd, int replace) {
    if (!fd_valid(fd)) return RC_INVALID;
    pthread_mutex_lock(&lock);
    session *s = find(h);
    int rc = s ? 0 : RC_NO_SESSION;
    if (s && replace) {
        for (int i = 0; i < s->dns_count; i++) close(s->dns_fds[i]);
        s->dns_count = 0;
    }
    if (s && s->dns_count == DNS_POOL_MAX) rc = RC_POOL_FULL;
    if (rc == 0) s->dns_fds[s->dns_count++] = fd;
    DONE;
    if (rc != 0) close(fd);
    return rc;
}

JNI(jint, setProtectedDnsUdpFd)(JNIEnv *env, jobject self, jlong h, jint fd) { return add_dns_fd(h, fd, 1); }

JNI(jint, addProtectedDnsUdpFd)(JNIEnv *env, jobject self, jlong h, jint fd) { return add_dns_fd(h, fd, 0); }

/* The hello: a started session with an applied config and an endpoint is up. */
JNI(jint, configure)(JNIEnv *env, jobject self, jlong h, jstring sessionId, jstring serverHost, jint port,
                     jboolean preferTcp) {
    char hostname[256];
    jstr(env, serverHost, hostname, sizeof hostname);
    if (!hostname[0] || port <= 0 || port > 65535) return RC_INVALID;
    WITH_SESSION(h, RC_NO_SESSION)
    int ok = s->started && s->config;
    if (ok) s->ready = 1;
    DONE;
    if (!ok) return RC_INVALID;
    core_log(env, "session %lld tunnel up %s:%d tcp=%d", (long long)h, hostname, port, preferTcp ? 1 : 0);
    return 0;
}

JNI(jint, onNetworkPlanResult)(JNIEnv *env, jobject self, jlong h, jlong planRevision, jboolean ok) {
    WITH_SESSION(h, RC_NO_SESSION)
    DONE;
    return 0;
}
