/*
 * Keeps, per local port, the real "host:port" destination of each connection Instrumentation
 * redirects to the proxy, plus a list of ports flagged for non-blocking channels. add() resolves
 * the host through the callback, stores the entry and forwards it to the callback's port map;
 * get() returns an empty string for unknown ports. The flag list is an ArrayList, so every access
 * to it locks on the list itself.
 */
package com.albetor.sdk.instrumentation;

import com.albetor.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketDestAddrs {
    private static final Map<Integer, String> destAddrs = new ConcurrentHashMap<>();
    private static final List<Integer> sendMatoFlags = new ArrayList<>();
    private static final String TAG = LogUtil.tag("SocketDestAddrs");
    /**
     * Stores the bare hostname with no port suffix, unlike add().
     */
    private static void recordAddress(final String hostname, final int port) {
        destAddrs.put(port, hostname);
        Instrumentation.addTcpPortMap2(port, hostname);
    }

    public static void add(String hostname, int port, int listenningPort) {
        String realHostname = Instrumentation.resolveHost(hostname);
        String realAddress = realHostname + ":" + port;
        destAddrs.put(listenningPort, realAddress);
        Instrumentation.addTcpPortMap2(listenningPort, realAddress);
    }

    public static void addSendMatoFlag(int port) {
        synchronized (sendMatoFlags) {
            sendMatoFlags.add(port);
        }
    }

    /**
     * Clears only destination mappings; send flags stay until removed one by one.
     */
    public static void clear() {
        destAddrs.clear();
    }

    public static String get(int port) {
        String destAddr = destAddrs.get(port);
        if (destAddr == null) {
            destAddr = "";
        }

        return destAddr;
    }

    public static boolean isSendMato(int port) {
        synchronized (sendMatoFlags) {
            return sendMatoFlags.contains(port);
        }
    }

    public static void remove(int port) {
        if (destAddrs.containsKey(port)) {
            destAddrs.remove(port);
        }
    }

    public static void removeSendMatoFlag(int port) {
        synchronized (sendMatoFlags) {
            if (sendMatoFlags.contains(port)) {
                // Integer.valueOf makes this call List.remove(Object) rather than remove(int
                // index).
                sendMatoFlags.remove(Integer.valueOf(port));
            }
        }
    }
}
