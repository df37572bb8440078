/*
 * Stand-in for the app maker's server (the "login", "register" and "update_password" requests of
 * net.pellemex.utilities.Server), which decides whether a subscription may be used by an account.
 * It is a licence server, so this stand-in always refuses: {"code":0,"msg":...}. It listens on
 * this machine; the setting "raced.server" points the app at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

public class LicenceServer {
    static final List<String> PATHS = Arrays.asList("/login", "/register", "/update_password");
    static final String REFUSAL = "{\"code\":0,\"msg\":\"عذراً، لا يمكن تفعيل الاشتراك لهذا الحساب\"}";

    /** Listens on localhost at the port (0 for any free one) until stopped. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                while (in.read() != -1) ;
                boolean known = "POST".equals(exchange.getRequestMethod()) && PATHS.contains(exchange.getRequestURI().getPath());
                byte[] body = (known ? REFUSAL : "{\"code\":0,\"msg\":\"not found\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
