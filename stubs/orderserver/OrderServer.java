// Stand-in for the game's order server: a small HTTP server on the loopback address that
// R.string.pay_url names. Each create makes a new order and prices it from its own list.
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class OrderServer {
    /** rechargeId to its price in fen */
    private static final Map<Integer, Integer> PRICES = Map.of(1, 1, 2, 600, 3, 3000);

    private final HttpServer server;

    public OrderServer(String payUrl) throws IOException {
        URI uri = URI.create(payUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::create);
        server.start();
    }

    private void create(HttpExchange exchange) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String answer;
        try {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Integer amount = PRICES.get(request.optInt("rechargeId", -1));
            if (token == null || token.isEmpty()) {
                status = HttpURLConnection.HTTP_UNAUTHORIZED;
                answer = "{\"msg\":\"no token\"}";
            } else if (amount == null) {
                status = HttpURLConnection.HTTP_BAD_REQUEST;
                answer = "{\"msg\":\"unknown rechargeId\"}";
            } else {
                JSONObject order = new JSONObject().put("orderId", UUID.randomUUID().toString().replace("-", ""))
                        .put("amount", amount);
                answer = new JSONObject().put("code", 0).put("data", order).toString();
            }
        } catch (JSONException e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = "{\"msg\":\"bad json\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
