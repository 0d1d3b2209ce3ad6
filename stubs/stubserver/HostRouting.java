/*
 * Stand-in for the network path to Google's servers, which this machine cannot reach. The host
 * (the start example or a test) sets the system property "stub.route.<host>" to the port of a local
 * stand-in server and calls install(); from then on https://<host>/... opens
 * http://127.0.0.1:<port>/... and any other https address is refused.
 */
package stubserver;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class HostRouting {

    public static void route(String host, int port) {
        System.setProperty("stub.route." + host, String.valueOf(port));
        install();
    }

    /**
     * The JVM takes one factory only; it reads the routes from the system properties, so later
     * calls, from any class loader, only add routes.
     */
    public static void install() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String port = System.getProperty("stub.route." + url.getHost());
                    if (port == null) {
                        throw new IOException("No route to " + url.getHost());
                    }
                    return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadyInstalled) {
        }
    }
}
