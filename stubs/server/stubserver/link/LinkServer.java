// Stand-in for the bank-link service: not the real service; serves the link page, its redirects and the pane's workflow calls on 127.0.0.1.
package stubserver.link;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The link page for a token lists the institutions; choosing one issues a public token and
 * redirects to link/complete, the exit link redirects to link/exit. The workflow calls
 * (link/workflow/pane, search, output) serve the native search-and-select pane.
 */
public final class LinkServer {

    public record Institution(String id, String name, String url, List<String> accounts) {}

    /** What a public token was issued for. */
    public record Link(String linkToken, Institution institution, List<String> accountIds) {}

    private final List<Institution> institutions = List.of(
            new Institution("ins_1", "First Platypus Bank", "platypus.example", List.of("checking", "savings")),
            new Institution("ins_2", "Tattersall Credit Union", "tattersall.example", List.of("checking")),
            new Institution("ins_3", "Gingham Savings Bank", "gingham.example", List.of("savings")),
            new Institution("ins_4", "Houndstooth Trust", "houndstooth.example", List.of("checking", "brokerage")),
            new Institution("ins_5", "Paisley Federal", "paisley.example", List.of("checking")));
    private final Map<String, Link> issued = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public LinkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/link", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Link issued(String publicToken) {
        return issued.get(publicToken);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String token = query.getOrDefault("token", exchange.getRequestHeaders().getFirst("Link-Token"));
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/link" -> send(exchange, 200, "text/html", page(token));
                case "/link/select" -> redirect(exchange, select(token, query.get("institution_id")));
                case "/link/leave" -> redirect(exchange, exitUrl("USER_EXIT", "The user left Link"));
                case "/link/complete", "/link/exit" -> send(exchange, 200, "text/html", "<html><body>Link finished</body></html>");
                case "/link/workflow/pane" -> sendJson(exchange, pane(body(exchange).get("paneNodeId").getAsString()));
                case "/link/workflow/search" -> sendJson(exchange, search(body(exchange).get("query").getAsString()));
                case "/link/workflow/output" -> sendJson(exchange, output(token, body(exchange)));
                default -> send(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private String page(String token) {
        if (token == null || token.isEmpty()) throw new IllegalArgumentException("No link token");
        StringBuilder html = new StringBuilder("<html><body><h1>Choose your bank</h1><ul>");
        for (Institution institution : institutions) {
            html.append("<li><a href=\"/link/select?token=").append(encode(token)).append("&amp;institution_id=")
                    .append(institution.id()).append("\">").append(institution.name()).append("</a></li>");
        }
        return html.append("</ul><p><a href=\"/link/pane?pane_id=search_and_select\">Search for your bank</a></p>")
                .append("<p><a href=\"/link/leave?token=").append(encode(token)).append("\">Exit</a></p></body></html>")
                .toString();
    }

    /** Issues a public token for the chosen institution; the completion URL carries it. */
    private String select(String token, String institutionId) {
        if (token == null || token.isEmpty()) return exitUrl("INVALID_LINK_TOKEN", "No link token");
        Institution institution = institutions.stream().filter(i -> i.id().equals(institutionId)).findFirst().orElse(null);
        if (institution == null) return exitUrl("INSTITUTION_NOT_FOUND", "No institution " + institutionId);
        int n = sequence.incrementAndGet();
        String publicToken = "public-" + n + "-" + UUID.randomUUID();
        List<String> accountIds = new ArrayList<>();
        StringBuilder url = new StringBuilder(baseUrl() + "link/complete?public_token=" + publicToken);
        for (String account : institution.accounts()) {
            String accountId = institution.id() + "-" + account + "-" + n;
            accountIds.add(accountId);
            url.append("&account_id=").append(accountId);
        }
        issued.put(publicToken, new Link(token, institution, accountIds));
        return url.append("&institution_id=").append(institution.id())
                .append("&institution_name=").append(encode(institution.name())).toString();
    }

    private String exitUrl(String code, String message) {
        return baseUrl() + "link/exit?error_code=" + code + "&error_message=" + encode(message)
                + "&display_message=" + encode("Link was closed: " + message);
    }

    private Map<String, Object> pane(String paneNodeId) {
        if (!"search_and_select".equals(paneNodeId)) throw new IllegalArgumentException("No pane " + paneNodeId);
        Map<String, Object> searchApi = new LinkedHashMap<>();
        searchApi.put("urlPath", "link/workflow/search");
        searchApi.put("postBody", "{\"query\":\"$QUERY\"}");
        searchApi.put("postBodyQueryReplacementToken", "$QUERY");
        searchApi.put("responseResultsJsonKey", "results");
        searchApi.put("responseResultItemKeyPathMapping", Map.of("id", "institution_id", "title", "name", "subtitle", "details.url", "image", "details.logo"));
        Map<String, Object> rendering = new LinkedHashMap<>();
        rendering.put("title", "Select your bank");
        rendering.put("initialItems", institutions.stream().limit(3)
                .map(i -> Map.of("id", i.id(), "title", i.name(), "subtitle", i.url())).toList());
        rendering.put("searchNoResults", "No matching institutions");
        rendering.put("searchNoResultsButton", "Exit");
        rendering.put("searchApi", searchApi);
        return Map.of("paneNodeId", paneNodeId, "searchAndSelect", rendering);
    }

    private Map<String, Object> search(String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        return Map.of("results", institutions.stream().filter(i -> i.name().toLowerCase(Locale.ROOT).contains(needle))
                .map(i -> Map.of("institution_id", i.id(), "name", i.name(), "details", Map.of("url", i.url()))).toList());
    }

    /** The pane's output: a submit completes Link for the chosen id, an exit leaves it. */
    private Map<String, Object> output(String token, JsonObject body) {
        JsonObject actions = body.getAsJsonObject("searchAndSelect");
        JsonObject submit = actions.getAsJsonObject("submit");
        return Map.of("redirect", submit != null
                ? select(token, submit.get("selectedId").getAsString())
                : exitUrl("USER_EXIT", "The user left the search"));
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", location);
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Starts the service; the port is the first argument (default 8790). */
    public static void main(String[] args) throws IOException {
        LinkServer server = new LinkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("Link service at " + server.baseUrl() + " (set pelleza.link.baseUrl to it)");
    }
}
