/*
 * Stand-in for the one-step Wi-Fi library libUdpClient (the natives of com.hikvision.wifi.UdpClient.UdpClient),
 * written from its caller OneStepWifiConfigurationManager. config() sends the Wi-Fi name and password it is given,
 * as one UDP datagram "name\0password\0", to the address and port it is given, then again every sleep_ms, until
 * stop() or wait_ok_second seconds have passed; it returns 0 once something was sent, -1 otherwise. The library's
 * own packet encoding (interval_ms, subset sizes and intervals, per-broadcast times) is not imitated.
 * stop() ends a running config(). Built by the Maven build into target/native/libUdpClient.so.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdatomic.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static atomic_int running;

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (long long) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

/* Copies the string's modified UTF-8 into out at off; returns the new offset, or -1 when it does not fit. */
static int put(JNIEnv *env, jstring s, char *out, int off, int size)
{
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    int len = chars == NULL ? -1 : (int) strlen(chars);
    if (len >= 0 && off + len + 1 <= size) {
        memcpy(out + off, chars, (size_t) len + 1);
        off += len + 1;
    } else {
        off = -1;
    }
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return off;
}

JNIEXPORT jint JNICALL Java_com_hikvision_wifi_UdpClient_UdpClient_config(JNIEnv *env, jobject self,
        jstring mask_ip, jint mast_port, jstring wifi_name, jstring wifi_pwd, jint wait_ok_second, jint sleep_ms,
        jint interval_ms, jint subsetSize, jint subsetInter_1, jint subsetInter_2, jint subsetInter_3,
        jint PerBrocastTime_1, jint PerBrocastTime_2, jint PerBrocastTime_3, jint PerBrocastTime_4)
{
    char ip[64];
    char data[256];
    struct sockaddr_in to;
    int len, fd, sent = 0;
    long long end;

    if (mask_ip == NULL || wifi_name == NULL || wifi_pwd == NULL || mast_port <= 0 || mast_port > 65535
            || put(env, mask_ip, ip, 0, sizeof ip) < 0) {
        return -1;
    }
    memset(&to, 0, sizeof to);
    to.sin_family = AF_INET;
    to.sin_port = htons((unsigned short) mast_port);
    len = put(env, wifi_name, data, 0, sizeof data);
    len = len < 0 ? -1 : put(env, wifi_pwd, data, len, sizeof data);
    if (len < 0 || inet_pton(AF_INET, ip, &to.sin_addr) != 1 || (fd = socket(AF_INET, SOCK_DGRAM, 0)) < 0) {
        return -1;
    }
    atomic_store(&running, 1);
    end = now_ms() + (long long) wait_ok_second * 1000;
    while (atomic_load(&running)) {
        if (sendto(fd, data, (size_t) len, 0, (struct sockaddr *) &to, sizeof to) == len) {
            sent++;
        }
        for (long long next = now_ms() + (sleep_ms > 0 ? sleep_ms : 1); now_ms() < next && atomic_load(&running); ) {
            struct timespec pause = {0, 10 * 1000000};
            nanosleep(&pause, NULL);
        }
        if (now_ms() >= end) {
            break;
        }
    }
    close(fd);
    return sent > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_hikvision_wifi_UdpClient_UdpClient_stop(JNIEnv *env, jobject self)
{
    atomic_store(&running, 0);
    return 0;
}
