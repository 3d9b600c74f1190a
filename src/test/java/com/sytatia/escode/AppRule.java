package com.sytatia.escode;

import org.junit.rules.ExternalResource;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;

import stubs.server.StandInServer;

/**
 * Runs a test against the stand-in server, reached through the JVM's proxy settings (http and,
 * through its CONNECT proxy, https) as the app reaches its servers; the JVM trusts the https
 * stand-in's certificate by the trust store that pom.xml gives the test JVMs. The device's name
 * server (dnsjava's resolver, which the network check asks) is the stand-in's, at the same port.
 * The app builds its component once per process, as on a device, so a test class that starts the
 * app holds one test (each test class runs in a JVM of its own). The server listens on the port of
 * the system property {@code standin.port}, by default on a free one.
 */
public class AppRule extends ExternalResource {

    private static StandInServer server;

    /** The running server, for tests that look at what it was given or mark a purchase. */
    public static StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = new StandInServer(Integer.getInteger("standin.port", 0));
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
            SimpleResolver nameServer = new SimpleResolver("127.0.0.1");
            nameServer.setPort(server.port());
            Lookup.setDefaultResolver(nameServer);
        }
    }
}
