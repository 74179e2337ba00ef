package com.albetor.sdk.instrumentation;

import android.app.Application;

import com.albetor.sdk.proxy.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstrumentationTest {
    private final List<ServerSocket> servers = new ArrayList<>();
    private int destPort;
    private int proxyPort;
    private final List<String> portMaps = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        Instrumentation.init(null, null);
        SocketDestAddrs.clear();
        destPort = serve("dest");
        proxyPort = serve("proxy");
    }

    @After
    public void tearDown() throws IOException {
        Instrumentation.init(null, null);
        for (ServerSocket server : servers) {
            server.close();
        }
    }

    @Test
    public void routesThroughInitAddressOrStraight() throws IOException {
        assertEquals("dest GET /a HTTP/1.1", get(Instrumentation.createSocket("localhost", destPort, 0)));

        Instrumentation.init(new Address("127.0.0.1", proxyPort), null);
        Socket socket = Instrumentation.createSocket("app.example", 80, 0);
        assertEquals("app.example:80", SocketDestAddrs.get(socket.getLocalPort()));
        assertEquals("proxy GET /a HTTP/1.1", get(socket));
    }

    @Test
    public void callbackSuppliesAddressAndResolvesHost() throws IOException {
        Instrumentation.init(null, callback(new Address("127.0.0.1", proxyPort)));
        Socket socket = Instrumentation.createSocket("app.example", 443, 0);
        assertEquals("localhost:443", SocketDestAddrs.get(socket.getLocalPort()));
        assertEquals(socket.getLocalPort() + " localhost:443", portMaps.get(0));
        assertEquals("proxy GET /a HTTP/1.1", get(socket));
    }

    @Test
    public void okHttpClientsWithAndWithoutProxy() throws IOException {
        OkHttpClient direct = OkHttp3Instrumentation.newOkHttpClient();
        assertEquals("dest GET /x HTTP/1.1", fetch(direct, "http://127.0.0.1:" + destPort + "/x"));

        // The README example
        Instrumentation.init(new Address("127.0.0.1", proxyPort), null);
        OkHttpClient client = OkHttp3Instrumentation.newOkHttpClientBuilder().build();
        String body = client.newCall(new Request.Builder().url("http://app.example/x").build())
                .execute().body().string();
        assertEquals("proxy GET http://app.example/x HTTP/1.1", body);
    }

    @Test
    public void socketDestAddrsMapsLocalPorts() {
        SocketDestAddrs.add("app.example", 443, 50000);
        assertEquals("app.example:443", SocketDestAddrs.get(50000));
        SocketDestAddrs.remove(50000);
        assertEquals("", SocketDestAddrs.get(50000));

        SocketDestAddrs.addSendMatoFlag(50001);
        SocketDestAddrs.addSendMatoFlag(50001);
        SocketDestAddrs.removeSendMatoFlag(50001);
        assertTrue(SocketDestAddrs.isSendMato(50001));
        SocketDestAddrs.removeSendMatoFlag(50001);
        assertFalse(SocketDestAddrs.isSendMato(50001));
    }

    private Instrumentation.Callback callback(final Address address) {
        return new Instrumentation.Callback() {
            @Override
            public String getHostByNameImpl(String hostname) {
                return "app.example".equals(hostname) ? "localhost" : null;
            }

            @Override
            public boolean isHttpsBypass() {
                return false;
            }

            @Override
            public Address getAddressImpl() {
                return address;
            }

            @Override
            public boolean setWebviewProxyImpl() {
                return false;
            }

            @Override
            public boolean addTcpPortMap(int port, String hostname) {
                return portMaps.add(port + " " + hostname);
            }
        };
    }

    private static String fetch(OkHttpClient client, String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    // Sends one request line on a connected socket and returns the body of the answer.
    private static String get(Socket socket) throws IOException {
        socket.getOutputStream().write("GET /a HTTP/1.1\r\n\r\n".getBytes("UTF-8"));
        String answer = new Scanner(socket.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        socket.close();
        return answer.substring(answer.indexOf("\r\n\r\n") + 4);
    }

    // A local server that answers each request with its name and the request line it got.
    private int serve(final String name) throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        servers.add(server);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        String body = name + " " + in.readLine();
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        }
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length()
                                + "\r\nConnection: close\r\n\r\n" + body).getBytes("UTF-8"));
                        socket.close();
                    }
                } catch (IOException e) {
                    // closed by tearDown
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }
}
