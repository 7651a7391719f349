/*
 * Stand-in for the phone's liblog, written for this project: the natives android.util.Log needs
 * in the script's plain JVM (loaded by UiAutomatorTestRunner). Lines go to standard output as
 * "P/TAG: message".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_android_util_Log_println_1native(JNIEnv *env, jclass cls, jint buf_id,
		jint priority, jstring tag, jstring msg)
{
	const char *t = tag ? (*env)->GetStringUTFChars(env, tag, NULL) : "";
	const char *m = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : "";
	int n = printf("%c/%s: %s\n", "??VDIWEA"[priority & 7], t, m);
	fflush(stdout);
	if (tag)
		(*env)->ReleaseStringUTFChars(env, tag, t);
	if (msg)
		(*env)->ReleaseStringUTFChars(env, msg, m);
	return n;
}

JNIEXPORT jint JNICALL Java_android_util_Log_logger_1entry_1max_1payload_1native(JNIEnv *env, jclass cls)
{
	return 4068;
}

/* As on the phone by default: INFO (4) and above. */
JNIEXPORT jboolean JNICALL Java_android_util_Log_isLoggable(JNIEnv *env, jclass cls, jstring tag, jint level)
{
	return level >= 4;
}
