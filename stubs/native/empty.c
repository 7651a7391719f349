/* Stand-in for the phone's gnustl_shared, ipc2tool and ipc2tool64: empty libraries, loaded only so
 * that AppTransport's load order holds. The IPC calls are in ipc.c. */
