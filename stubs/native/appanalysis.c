/*
 * Stand-in for the phone's native traffic analyser `appanalysis`, written for this project.
 * `appanalysis ADDR DEV ...` connects to the IPC server at ADDR (tcp://:PORT, on 127.0.0.1) as
 * DEV with test item 1101 and sends INITED. On SET_ACTION_TYPE it reports ACTION_REPORT,
 * ACTION_START, then ACTION_SUCCESS with the bytes this machine's interfaces moved in the next
 * second (/proc/net/dev). On STOP_TEST it sends QUIT and exits; it exits too when the server goes.
 */
#include <stdio.h>
#include "wire.h"

#define TEST_ITEM 1101

/* Bytes received and sent over all interfaces so far. */
static void net_bytes(long long *down, long long *up)
{
	char line[512];
	long long rx, tx;
	FILE *f = fopen("/proc/net/dev", "r");
	*down = *up = 0;
	while (f != NULL && fgets(line, sizeof line, f)) {
		char *colon = strchr(line, ':');
		if (colon && sscanf(colon + 1, "%lld %*s %*s %*s %*s %*s %*s %*s %lld", &rx, &tx) == 2) {
			*down += rx;
			*up += tx;
		}
	}
	if (f != NULL)
		fclose(f);
}

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

int main(int argc, char **argv)
{
	if (argc < 3) {
		fprintf(stderr, "usage: appanalysis ADDR DEV ...\n");
		return 1;
	}
	const char *dev = argv[2];
	char out[256];
	wire_msg m;
	int fd = wire_socket(argv[1], 0);
	if (fd < 0 || !wire_send(fd, TEST_ITEM, 0, dev, "") || !wire_send(fd, TEST_ITEM, 1, dev, ""))
		return 1;
	while (wire_recv(fd, &m)) {
		char *type = strstr(m.data, "action_type=");
		if (m.event_id == 1002 && strstr(m.data, "sub_event=SET_ACTION_TYPE") && type) {
			int action_type = atoi(type + strlen("action_type="));
			long long down0, up0, down1, up1, start = now_ms();
			snprintf(out, sizeof out, "sub_event=ACTION_REPORT\r\naction_type=%d\r\ncode=0\r\ninner_delay=0\r\n",
					action_type);
			wire_send(fd, TEST_ITEM, 2, dev, out);
			snprintf(out, sizeof out, "sub_event=ACTION_START\r\naction_type=%d\r\n", action_type);
			wire_send(fd, TEST_ITEM, 2, dev, out);
			net_bytes(&down0, &up0);
			sleep(1);
			net_bytes(&down1, &up1);
			long long took = now_ms() - start;
			snprintf(out, sizeof out, "sub_event=ACTION_SUCCESS\r\naction_type=%d\r\ninner_delay=%lld\r\n"
					"up_bytes=%lld\r\ndown_bytes=%lld\r\nclick_delay=%lld\r\n",
					action_type, took, up1 - up0, down1 - down0, took);
			wire_send(fd, TEST_ITEM, 2, dev, out);
		}
		int stop = m.event_id == 1006;
		free(m.dev);
		free(m.data);
		if (stop) {
			wire_send(fd, TEST_ITEM, 5, dev, "");
			break;
		}
	}
	close(fd);
	return 0;
}
