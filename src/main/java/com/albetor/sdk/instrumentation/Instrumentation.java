/*
 * Routes socket and channel connections through a proxy address supplied by a pluggable callback,
 * and connects directly when no address is available. Before connecting to the proxy, each connect
 * makes sure the socket has a local port and records the intended host and port under that port in
 * SocketDestAddrs, which also forwards the mapping to the callback. The callback also handles host
 * resolution, the HTTPS bypass decision, webview proxy setup and port-map registration. Until
 * init() installs a callback, an empty one returns the statically stored address and otherwise
 * does nothing, so init() should run before the other calls.
 */
package com.albetor.sdk.instrumentation;

import android.text.TextUtils;
import android.util.Log;

import com.albetor.sdk.util.LogUtil;
import com.albetor.sdk.proxy.Address;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.channels.SocketChannel;

public class Instrumentation {
	private static String TAG = LogUtil.tag("Instrumentation");

	/**
	 * Implemented by the host; every routing decision in this class goes through the currently
	 * installed instance.
	 */
	public interface Callback {
		String getHostByNameImpl(String hostname);
		boolean isHttpsBypass();
		Address getAddressImpl();
		boolean setWebviewProxyImpl();
		boolean addTcpPortMap(int port, String hostname);
	}

	/**
	 * Set by init() or resetAddress(); it is read only by getAddress() and the empty callback, so
	 * with a real callback installed the proxy comes from its getAddressImpl() instead.
	 */
	private static Address address = null;

	// Fallback used until a real callback is supplied through init()
	private static Callback EMPTY_CALLBACK = new Callback() {
		@Override
		public Address getAddressImpl() {
			Log.d(TAG, "Empty get address impl");
			return address;
		}

		@Override
		public String getHostByNameImpl(String hostname) {
			Log.d(TAG, "Empty get host by name impl");
			return null;
		}

		@Override
		public boolean isHttpsBypass() {
			Log.d(TAG, "Empty is https bypass impl");
			return false;
		}

		@Override
		public boolean setWebviewProxyImpl() {
			Log.d(TAG, "Empty webview proxy impl");
			return false;
		}

		@Override
		public boolean addTcpPortMap(int port, String hostname) {
			Log.d(TAG, "Empty add tcp port map impl");
			return false;
		}
	};

	static Address getAddress() {
		return address;
	}

	/**
	 * A null or empty answer from the callback falls back to the original name, so the empty
	 * callback leaves every name unchanged.
	 */
	static String resolveHost(String hostname) {
		String resolvedHostname = callback.getHostByNameImpl(hostname);
		if (TextUtils.isEmpty(resolvedHostname)) {
			resolvedHostname = hostname;
		}

		return resolvedHostname;
	}

	static Socket createSocket(String hostname, int port, int family)
			throws IOException {
		Socket sock = new Socket();
		// The host is kept unresolved so that connectSocket records the name as given rather than
		// a looked-up IP.
		InetSocketAddress unresolvedAddress = InetSocketAddress
				.createUnresolved(hostname, port);
		connectSocket(sock, unresolvedAddress, 0);

		return sock;
	}

	static Socket createBoundSocket(String hostname, int port,
                                    InetAddress localAddress, int localPort) throws IOException {
		Socket sock = new Socket();
		// Binding first fixes the local port, and connectSocket then reuses it as the key for the
		// destination mapping instead of binding an ephemeral one.
		sock.bind(new InetSocketAddress(localAddress, localPort));

		InetSocketAddress unresolvedAddress = InetSocketAddress
				.createUnresolved(hostname, port);
		connectSocket(sock, unresolvedAddress, 0);

		return sock;
	}

	static Socket createSocket(InetAddress address, int port, int family)
			throws IOException {
		Socket sock = new Socket();
		connectSocket(sock, new InetSocketAddress(address, port), 0);

		return sock;
	}

	// Connects through the proxy address when one is available, recording the real destination by local port
	static void connectSocket(Socket socket, SocketAddress destAddress,
                              int timeout) throws IOException {
		Address address = fetchAddress();
		if (address == null) {
			// Socket.connect rejects unresolved addresses, so on the direct path the address is
			// rebuilt with the InetSocketAddress constructor, which performs the DNS lookup.
			if (destAddress instanceof InetSocketAddress && ((InetSocketAddress) destAddress).isUnresolved())
				destAddress = new InetSocketAddress(((InetSocketAddress) destAddress).getHostString(), ((InetSocketAddress) destAddress).getPort());
			socket.connect(destAddress, timeout);
			return;
		}

		if (destAddress instanceof java.net.InetSocketAddress) {
			// Binds before connecting so the recorded destination can be keyed by this
			// connection's local port.
			int localPort = ensureLocalPort(socket);
			java.net.InetSocketAddress inetSocketDestAddr = (java.net.InetSocketAddress) destAddress;
			if (!inetSocketDestAddr.isUnresolved()) {
				// A resolved address still proceeds, but getHostName below may then give a
				// reverse-lookup name or the IP text instead of the original name.
				Log.w(TAG, "socket hostname has been resolved");
			}

			SocketDestAddrs.add(inetSocketDestAddr.getHostName(),
					inetSocketDestAddr.getPort(), localPort);
		}

		// The socket always goes to the proxy here; a destination that is not an InetSocketAddress
		// is sent there too, with no mapping recorded.
		socket.connect(address.getSocketAddress(), timeout);
	}

	static boolean addTcpPortMap2(int listenningPort, String destAddr) {
		return callback.addTcpPortMap(listenningPort, destAddr);
	}

	/**
	 * A null URI or URL counts as bypass; otherwise only an https scheme with the callback's
	 * bypass flag set bypasses.
	 */
	static boolean shouldBypass(URI uri) {
		if (uri == null)
			return true;
		else
			return shouldBypassScheme(uri.getScheme());
	}

	static boolean shouldBypass(URL url) {
		if (url == null)
			return true;
		else
			return shouldBypassScheme(url.getProtocol());
	}

	/**
	 * Channel counterpart of connectSocket; it returns the channel's connect result, which is
	 * false while a non-blocking connect is still pending.
	 */
	static boolean connectChannel(SocketChannel channel, SocketAddress destAddr) throws IOException {
		Address address = fetchAddress();
		if (address == null) {
			return channel.connect(destAddr);
		}

		int localPort = ensureLocalPort(channel.socket());
		if (destAddr instanceof java.net.InetSocketAddress) {
			java.net.InetSocketAddress inetSocketDestAddr = (java.net.InetSocketAddress) destAddr;
			if (!inetSocketDestAddr.isUnresolved()) {
				Log.w(TAG, "socket hostname is resolved");
			}

			SocketDestAddrs.add(inetSocketDestAddr.getHostName(), inetSocketDestAddr.getPort(), localPort);
		}

		boolean ret = channel.connect(address.getSocketAddress());

		// Non-blocking channels are flagged by local port so that SocketDestAddrs.isSendMato can
		// tell them apart later.
		if (!channel.isBlocking()) {
			SocketDestAddrs.addSendMatoFlag(localPort);
		}

		return ret;
	}

	/**
	 * Declared after EMPTY_CALLBACK because static fields initialise in textual order; placed
	 * earlier, it would start out null.
	 */
	private static Callback callback = EMPTY_CALLBACK;

	static Address fetchAddress() {
		return callback.getAddressImpl();
	}

	/**
	 * Example: "HTTPS" with isHttpsBypass() true gives true, while "http" gives false whatever the
	 * flag says.
	 */
	static boolean shouldBypassScheme(String scheme) {
		return isHttpsScheme(scheme) && callback.isHttpsBypass();
	}

	/**
	 * Null when no address is available, so callers keep their default proxy behaviour.
	 */
	static Proxy getProxy() {
		Proxy ret = null;
		Address address = fetchAddress();
		if (address != null) {
			ret = address.getHttpProxy();
		}

		return ret;
	}

	private static boolean isHttpsScheme(String scheme) {
		if (scheme == null)
			return false;

		return scheme.equalsIgnoreCase("https");
	}

	static void warmUp() throws IOException {
	}

	static void shutdown() throws IOException {
	}

	private static boolean webviewProxySet = false;

	/**
	 * The flag turns true only when the callback reports success, so a failed attempt is retried
	 * on the next call; synchronized stops two callers applying it at once.
	 */
	static synchronized void setWebviewProxy() {
		if (webviewProxySet == false) {
			Log.i(TAG, "proxyutil set webview proxy");

			webviewProxySet = callback.setWebviewProxyImpl();
		}
	}

	private static boolean isHttpsBypassed() {
		return callback.isHttpsBypass();
	}

	private static int ensureLocalPort(Socket socket) throws IOException {
		int localPort = socket.getLocalPort();
		// -1 means unbound; bind(null) picks an ephemeral port on a wildcard address.
		if (localPort == -1) {
			socket.bind(null);
			localPort = socket.getLocalPort();
		}

		return localPort;
	}

	/**
	 * Init for instrumentation. invoke before using
	 */
	public static void init(Address address, Callback callback) {
		Instrumentation.address = address;
		Instrumentation.callback = callback;
		// A null callback reverts to EMPTY_CALLBACK, which then serves the address passed here.
		if (Instrumentation.callback == null)
			Instrumentation.callback = EMPTY_CALLBACK;
	}

	/**
	 * Affects only getAddress() and the empty callback; an installed real callback supplies its
	 * own address.
	 */
	public static void resetAddress(Address address) {
		Instrumentation.address = address;
	}
}
