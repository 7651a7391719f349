/*
 * The byte format of the IPC stand-ins (ipc.c, appanalysis.c), their own and not the phone
 * library's: six 32-bit ints in network order (test_item, event_id, tv_sec, tv_usec, dev length,
 * data length), then the dev and data bytes. A client's first message, event 0, registers its dev
 * and test item with the server.
 */
#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

typedef struct {
	int test_item, event_id, tv_sec, tv_usec, data_len;
	char *dev, *data;
} wire_msg;

static int wire_io(int fd, char *buf, size_t len, int reading)
{
	while (len > 0) {
		ssize_t n = reading ? recv(fd, buf, len, 0) : send(fd, buf, len, MSG_NOSIGNAL);
		if (n <= 0)
			return 0;
		buf += n;
		len -= n;
	}
	return 1;
}

static int wire_send(int fd, int test_item, int event_id, const char *dev, const char *data)
{
	struct timeval tv;
	uint32_t dev_len = strlen(dev), data_len = strlen(data);
	gettimeofday(&tv, NULL);
	uint32_t head[6] = { htonl(test_item), htonl(event_id), htonl(tv.tv_sec), htonl(tv.tv_usec),
		htonl(dev_len), htonl(data_len) };
	char *buf = malloc(sizeof head + dev_len + data_len);
	memcpy(buf, head, sizeof head);
	memcpy(buf + sizeof head, dev, dev_len);
	memcpy(buf + sizeof head + dev_len, data, data_len);
	int ok = wire_io(fd, buf, sizeof head + dev_len + data_len, 0);
	free(buf);
	return ok;
}

/* Fills m (dev and data NUL-terminated, to be freed); 0 when the peer has gone. */
static int wire_recv(int fd, wire_msg *m)
{
	uint32_t head[6];
	if (!wire_io(fd, (char *)head, sizeof head, 1))
		return 0;
	uint32_t dev_len = ntohl(head[4]), data_len = ntohl(head[5]);
	m->test_item = ntohl(head[0]);
	m->event_id = ntohl(head[1]);
	m->tv_sec = ntohl(head[2]);
	m->tv_usec = ntohl(head[3]);
	m->data_len = data_len;
	m->dev = calloc(dev_len + 1, 1);
	m->data = calloc(data_len + 1, 1);
	if (wire_io(fd, m->dev, dev_len, 1) && wire_io(fd, m->data, data_len, 1))
		return 1;
	free(m->dev);
	free(m->data);
	return 0;
}

/* A socket connected to, or listening on, 127.0.0.1 at the port of "tcp://:PORT"; -1 on failure. */
static int wire_socket(const char *addr, int listening)
{
	const char *colon = strrchr(addr, ':');
	struct sockaddr_in sa = { .sin_family = AF_INET, .sin_port = htons(colon ? atoi(colon + 1) : 0),
		.sin_addr.s_addr = htonl(INADDR_LOOPBACK) };
	int one = 1, fd = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC, 0);
	if (fd < 0)
		return -1;
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	if (listening ? bind(fd, (struct sockaddr *)&sa, sizeof sa) == 0 && listen(fd, 16) == 0
			: connect(fd, (struct sockaddr *)&sa, sizeof sa) == 0)
		return fd;
	close(fd);
	return -1;
}
