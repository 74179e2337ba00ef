/*
 * Holds a proxy host and port and turns them on demand into a socket address or an HTTP-type
 * java.net.Proxy for connections to use.
 */
package com.albetor.sdk.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

/**
 * The proxy endpoint that connections are sent to.
 */
public class Address {
    private final String host;
    private final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public SocketAddress getSocketAddress() {
        // The InetSocketAddress constructor tries to resolve the host name, so each call may block
        // on a name lookup.
        return new InetSocketAddress(host, port);
    }

    public Proxy getHttpProxy() {
        return new Proxy(Proxy.Type.HTTP, getSocketAddress());
    }
}
