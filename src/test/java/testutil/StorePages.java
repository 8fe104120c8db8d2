package testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's pages, served from this machine: the app's own code asks the store's address, and a
 * URL handler set for the test JVM sends that address to a local server, which answers with a
 * page made here or 404. Any other https address fails, as there is no network in tests.
 */
public final class StorePages {
    private static final Map<String, String> pages = new ConcurrentHashMap<>();
    private static int port;

    static {
        System.setProperty("jsoup.useHttpClient", "false");
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/store/apps/details", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                String id = query.replaceAll(".*id=([^&]*).*", "$1");
                String page = pages.get(id);
                byte[] body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
            port = server.getAddress().getPort();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!"play.google.com".equals(url.getHost())) throw new IOException("no network: " + url);
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
    }

    /**
     * The store page of the package shows this version; null takes the page away.
     */
    public static void serve(String packageName, String version) {
        if (version == null) pages.remove(packageName);
        else pages.put(packageName, "<html><body><div><div>Current Version</div><div><span class=\"htlgb\">"
                + version + "</span></div></div></body></html>");
    }

    /**
     * The store page of the package has no "Current Version" entry.
     */
    public static void serveWithoutVersion(String packageName) {
        pages.put(packageName, "<html><body><div>About this app</div><div>Reviews</div></body></html>");
    }
}
