// Stand-in for the dealer portal's server, written from the app's client code: the host-side
// setting that sends the app's hard-coded https://*.example URLs to the local PortalServer.
// Hosts ending in ".example" go to http://127.0.0.1:<system property pio.server.port> with the
// same path; any other https host fails with "no network". Other protocols keep the JVM default.
package stub.server;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class ExampleHosts {

    private static boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (u.getHost() == null || !u.getHost().endsWith(".example")) throw new IOException("no network");
                    Integer port = Integer.getInteger("pio.server.port");
                    if (port == null) throw new IOException("pio.server.port is not set");
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            } : null);
        } catch (Error e) {
            // A factory is already set in this JVM (e.g. by this class under another class loader);
            // it reads pio.server.port on each connection, so setting the port is enough.
        }
    }

    // Points the .example hosts at the given server and returns it.
    public static PortalServer pointAt(PortalServer server) {
        System.setProperty("pio.server.port", String.valueOf(server.port()));
        install();
        return server;
    }
}
