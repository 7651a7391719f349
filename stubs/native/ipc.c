/*
 * Stand-in for the phone's native IPC library (ipc2tool_jni_new / ipc2tool_jni_64_new), written
 * for this project: only the calls AppTransport makes, over TCP on 127.0.0.1 (format in wire.h).
 * A server takes clients that register a dev and test item; ipc_send_command goes to the client
 * registered as that dev, ipc_send_message from a client to its server. Every message received
 * calls the Java method named at init on the object that made the handle, from a native thread.
 * When a connection is lost, the side still open gets event 9006 with the lost peer's dev and
 * test item.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include "wire.h"

#define MAX_HANDLES 1024
#define MAX_CONNS 64
#define EVENT_LOST 9006

typedef struct handle handle;

typedef struct {
	int fd, test_item, lost;
	char *dev;
	pthread_t thread;
	pthread_mutex_t send_lock;
	handle *h;
} conn;

struct handle {
	volatile int closing;
	int listen_fd;
	jobject obj;
	jmethodID callback;
	char *addr, *su_cmd, *env_cmd;
	pthread_t accept_thread;
	pthread_mutex_t lock;
	conn *conns[MAX_CONNS];
	int nconns;
};

/* Handles are never reused, so a thread still running after its handle closed reads closing. */
static handle handles[MAX_HANDLES];
static int nhandles;
static pthread_mutex_t handles_lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;

static char *jstr(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return strdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

static handle *get_handle(jint id)
{
	return id > 0 && id <= nhandles && handles[id - 1].obj != NULL ? &handles[id - 1] : NULL;
}

/* A new handle for obj, whose method callback_name receives the messages; 0 when there is none. */
static jint new_handle(JNIEnv *env, jobject obj, jstring callback_name, const char *addr)
{
	char *name = jstr(env, callback_name);
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID mid = (*env)->GetMethodID(env, cls, name, "(IILjava/lang/String;IILjava/lang/String;I)V");
	free(name);
	if (mid == NULL || nhandles == MAX_HANDLES) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	(*env)->GetJavaVM(env, &jvm);
	pthread_mutex_lock(&handles_lock);
	jint id = ++nhandles;
	pthread_mutex_unlock(&handles_lock);
	handle *h = &handles[id - 1];
	pthread_mutex_init(&h->lock, NULL);
	h->listen_fd = -1;
	h->callback = mid;
	h->addr = strdup(addr);
	h->obj = (*env)->NewGlobalRef(env, obj);
	return id;
}

static void deliver(JNIEnv *env, handle *h, int test_item, int event_id, const char *dev,
		int tv_sec, int tv_usec, const char *data, int data_len)
{
	if (h->closing)
		return;
	jstring jdev = (*env)->NewStringUTF(env, dev), jdata = (*env)->NewStringUTF(env, data);
	(*env)->CallVoidMethod(env, h->obj, h->callback, test_item, event_id, jdev, tv_sec, tv_usec,
			jdata, data_len);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, jdev);
	(*env)->DeleteLocalRef(env, jdata);
}

static void *reader(void *arg)
{
	conn *c = arg;
	JNIEnv *env;
	wire_msg m;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
	while (wire_recv(c->fd, &m)) {
		if (m.event_id == 0) {
			pthread_mutex_lock(&c->h->lock);
			free(c->dev);
			c->dev = m.dev;
			c->test_item = m.test_item;
			pthread_mutex_unlock(&c->h->lock);
		} else {
			deliver(env, c->h, m.test_item, m.event_id, m.dev, m.tv_sec, m.tv_usec, m.data, m.data_len);
			free(m.dev);
		}
		free(m.data);
	}
	c->lost = 1;
	struct timeval tv;
	gettimeofday(&tv, NULL);
	deliver(env, c->h, c->test_item, EVENT_LOST, c->dev, tv.tv_sec, tv.tv_usec, "", 0);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static conn *add_conn(handle *h, int fd, const char *dev, int test_item)
{
	conn *c = calloc(1, sizeof *c);
	c->fd = fd;
	c->h = h;
	c->dev = strdup(dev);
	c->test_item = test_item;
	pthread_mutex_init(&c->send_lock, NULL);
	pthread_mutex_lock(&h->lock);
	if (h->nconns == MAX_CONNS || h->closing) {
		pthread_mutex_unlock(&h->lock);
		close(fd);
		free(c->dev);
		free(c);
		return NULL;
	}
	h->conns[h->nconns++] = c;
	pthread_mutex_unlock(&h->lock);
	pthread_create(&c->thread, NULL, reader, c);
	return c;
}

static void *acceptor(void *arg)
{
	handle *h = arg;
	int fd;
	while ((fd = accept4(h->listen_fd, NULL, NULL, SOCK_CLOEXEC)) >= 0 || !h->closing) {
		if (fd >= 0)
			add_conn(h, fd, "", 0);
	}
	return NULL;
}

static void send_on(conn *c, int test_item, int event_id, const char *dev, const char *data)
{
	pthread_mutex_lock(&c->send_lock);
	wire_send(c->fd, test_item, event_id, dev, data);
	pthread_mutex_unlock(&c->send_lock);
}

/* Closes every connection of the handle; their threads end without calling back. */
static void close_handle(JNIEnv *env, jint id)
{
	handle *h = get_handle(id);
	if (h == NULL || h->closing)
		return;
	h->closing = 1;
	if (h->listen_fd >= 0) {
		shutdown(h->listen_fd, SHUT_RDWR);
		pthread_join(h->accept_thread, NULL);
		close(h->listen_fd);
	}
	for (int i = 0; i < h->nconns; i++)
		shutdown(h->conns[i]->fd, SHUT_RDWR);
	for (int i = 0; i < h->nconns; i++) {
		conn *c = h->conns[i];
		if (pthread_equal(c->thread, pthread_self())) {
			pthread_detach(c->thread);
			continue;
		}
		pthread_join(c->thread, NULL);
		close(c->fd);
		free(c->dev);
		free(c);
	}
	(*env)->DeleteGlobalRef(env, h->obj);
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_quararex_app_common_AppTransport_##name

JNI(jint, ipc_1init_1server)(JNIEnv *env, jobject obj, jstring jaddr, jstring callback_name)
{
	char *addr = jstr(env, jaddr);
	int fd = wire_socket(addr, 1);
	jint id = fd < 0 ? 0 : new_handle(env, obj, callback_name, addr);
	free(addr);
	if (id == 0) {
		if (fd >= 0)
			close(fd);
		return 0;
	}
	handle *h = get_handle(id);
	h->listen_fd = fd;
	pthread_create(&h->accept_thread, NULL, acceptor, h);
	return id;
}

JNI(void, ipc_1uninit_1server)(JNIEnv *env, jobject obj, jint id)
{
	close_handle(env, id);
}

JNI(jint, ipc_1init_1client)(JNIEnv *env, jobject obj, jstring jaddr, jstring jdev, jint test_item,
		jstring callback_name)
{
	char *addr = jstr(env, jaddr), *dev = jstr(env, jdev);
	int fd = wire_socket(addr, 0);
	jint id = fd < 0 ? 0 : new_handle(env, obj, callback_name, addr);
	if (id != 0 && wire_send(fd, test_item, 0, dev, "")) {
		add_conn(get_handle(id), fd, dev, test_item);
	} else if (fd >= 0) {
		close(fd);
		close_handle(env, id);
		id = 0;
	}
	free(addr);
	free(dev);
	return id;
}

JNI(void, ipc_1uninit_1client)(JNIEnv *env, jobject obj, jint id)
{
	close_handle(env, id);
}

JNI(void, ipc_1send_1message)(JNIEnv *env, jobject obj, jint id, jint event_id, jstring msg, jint len)
{
	handle *h = get_handle(id);
	if (h == NULL || h->closing || h->nconns == 0)
		return;
	conn *c = h->conns[0];
	char *data = jstr(env, msg);
	send_on(c, c->test_item, event_id, c->dev, data);
	free(data);
}

JNI(void, ipc_1send_1command)(JNIEnv *env, jobject obj, jint id, jstring jdev, jint test_item,
		jint event_id, jstring msg, jint len)
{
	handle *h = get_handle(id);
	if (h == NULL || h->closing)
		return;
	char *dev = jstr(env, jdev), *data = jstr(env, msg);
	conn *target = NULL;
	pthread_mutex_lock(&h->lock);
	for (int i = 0; i < h->nconns; i++)
		if (!h->conns[i]->lost && strcmp(h->conns[i]->dev, dev) == 0)
			target = h->conns[i];
	pthread_mutex_unlock(&h->lock);
	if (target != NULL)
		send_on(target, test_item, event_id, dev, data);
	free(dev);
	free(data);
}

JNI(void, ipc_1send_1command_1new)(JNIEnv *env, jobject obj, jint id, jstring dev, jint test_item,
		jint event_id, jstring msg, jint len, jobject unused)
{
	Java_com_quararex_app_common_AppTransport_ipc_1send_1command(env, obj, id, dev, test_item,
			event_id, msg, len);
}

JNI(void, ipc_1set_1su_1file_1path)(JNIEnv *env, jobject obj, jint id, jstring su_cmd, jstring env_cmd)
{
	handle *h = get_handle(id);
	if (h == NULL)
		return;
	free(h->su_cmd);
	free(h->env_cmd);
	h->su_cmd = jstr(env, su_cmd);
	h->env_cmd = jstr(env, env_cmd);
}

/* Starts `<su_cmd> "<env_cmd>; <fpath> <server address> <par1> <par2>"` in the background. */
JNI(jint, ipc_1run_1test)(JNIEnv *env, jobject obj, jint id, jstring jpath, jstring jpar1, jstring jpar2)
{
	handle *h = get_handle(id);
	char *path = jstr(env, jpath), *par1 = jstr(env, jpar1), *par2 = jstr(env, jpar2), *cmd = NULL;
	struct stat st;
	int ok = stat(path, &st) == 0 && S_ISREG(st.st_mode) && access(path, X_OK) == 0;
	if (ok && asprintf(&cmd, "%s \"%s; %s %s %s %s\"", h && h->su_cmd ? h->su_cmd : "su -c",
			h && h->env_cmd ? h->env_cmd : ":", path, h ? h->addr : "", par1, par2) >= 0) {
		pid_t pid = fork();
		if (pid == 0) {
			if (fork() == 0) {
				int nul = open("/dev/null", O_RDWR);
				setsid();
				dup2(nul, 0);
				dup2(nul, 1);
				dup2(nul, 2);
				execl("/bin/sh", "sh", "-c", cmd, (char *)NULL);
			}
			_exit(0);
		}
		waitpid(pid, NULL, 0);
		free(cmd);
	}
	free(path);
	free(par1);
	free(par2);
	return ok;
}
