/*
 * Stand-in for the app store's details page, which VersionCheckerTask reads for the version on
 * offer. It answers GET /store/apps/details?id=<package> for the one package it was started with,
 * with a page that gives the version it was started with as itemprop="softwareVersion". It listens
 * on this machine; the setting "raced.store" points the app at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StoreServer {

    /** Listens on localhost at the port (0 for any free one) until stopped. */
    public static HttpServer start(int port, final String packageName, final String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/store/apps/details", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean known = ("id=" + packageName).equals(exchange.getRequestURI().getQuery());
                byte[] body = (known ? "<html><body><div><span itemprop=\"softwareVersion\">" + version + "</span></div></body></html>"
                        : "<html><body>not found</body></html>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(known ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
