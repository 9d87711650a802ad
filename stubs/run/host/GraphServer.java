// Stand-in for Facebook's Graph API, which can't be had here: an HTTPS server on this machine
// (127.0.0.1:443, as graph.facebook.com through the run's hosts file and trust store) that answers
// from stubs/graph.json: a page, its posts, a post's comments in pages, /me for a user's token, and
// pictures from stubs/pictures. It checks access_token and answers Graph-style errors.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphServer {

    static final String BASE = "https://graph.facebook.com/v3.1/";

    final Map<String, JSONObject> nodes = new HashMap<>(), usersByToken = new HashMap<>();
    final java.util.Set<String> appTokens = new java.util.HashSet<>();

    GraphServer(JSONObject data) {
        JSONArray users = data.optJSONArray("users"), pages = data.optJSONArray("pages"), apps = data.optJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) appTokens.add(apps.optString(i));
        for (int i = 0; i < users.length(); i++) {
            nodes.put(users.optJSONObject(i).optString("id"), users.optJSONObject(i));
            usersByToken.put(users.optJSONObject(i).optString("token"), users.optJSONObject(i));
        }
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.optJSONObject(i);
            JSONArray posts = page.optJSONArray("posts");
            nodes.put(page.optString("id"), page);
            for (int j = 0; j < posts.length(); j++) {
                nodes.put(posts.optJSONObject(j).optString("id"), posts.optJSONObject(j));
            }
        }
    }

    static JSONObject load() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/graph.json")), StandardCharsets.UTF_8));
    }

    /** Serves on 127.0.0.1:443; a second start in the same run finds the port taken and leaves it. */
    public static void start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            final GraphServer graph = new GraphServer(load());
            server.createContext("/", exchange -> {
                try {
                    graph.handle(exchange);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            });
            server.start();
        } catch (BindException alreadyServing) {
        }
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v\\d+\\.\\d+/", "/").replaceAll("^/+|/+$", "");
        String[] parts = path.split("/");
        if (parts.length == 2 && parts[1].equals("picture") && nodes.containsKey(parts[0])) {
            // The PNG bytes are sent straight back with status 200, whereas Graph answers /picture
            // with a redirect to the image unless told not to.
            byte[] png = Files.readAllBytes(Paths.get("stubs/pictures", nodes.get(parts[0]).optString("picture")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, png);
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = query.get("access_token");
        JSONObject user = usersByToken.get(token), answer;
        try {
            if (user == null && !appTokens.contains(token)) {
                answer = error(190, "OAuthException", "Invalid OAuth access token.");
            } else if (parts[0].equals("me") && parts.length == 1) {
                answer = user == null ? error(2500, "OAuthException", "An active access token must be used to query information about the current user.") : node(user);
            } else if (nodes.containsKey(parts[0]) && parts.length == 1) {
                answer = node(nodes.get(parts[0]));
            } else if (nodes.containsKey(parts[0]) && parts.length == 2 && nodes.get(parts[0]).has(parts[1])) {
                answer = edge(path, nodes.get(parts[0]).optJSONArray(parts[1]), query);
            } else {
                answer = error(100, "GraphMethodException", "Unsupported get request. Object with ID '" + parts[0] + "' does not exist.");
            }
        } catch (Exception e) {
            answer = error(1, "GraphMethodException", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, answer.has("error") ? 400 : 200, fields(answer, query.get("fields")).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A node as Graph shows it: pictures and counts computed from the file. */
    JSONObject node(JSONObject stored) throws Exception {
        JSONObject out = new JSONObject();
        String id = stored.optString("id");
        for (String key : new String[] {"id", "name", "type", "message", "created_time", "link", "caption", "description", "like_count"}) {
            if (stored.has(key)) out.put(key, stored.get(key));
        }
        if (stored.has("from")) {
            out.put("from", new JSONObject().put("id", stored.optString("from")).put("name", nodes.get(stored.optString("from")).optString("name")));
        }
        // The comment_count is always 0 here, whatever replies the stored entry has, while Graph
        // gives the real reply count.
        if (stored.has("like_count")) out.put("comment_count", 0);
        if (stored.has("posts") || stored.has("token")) {
            out.put("picture", new JSONObject().put("data", new JSONObject().put("url", BASE + id + "/picture")));
        } else if (stored.has("picture")) {
            out.put("full_picture", BASE + id + "/picture");
        }
        if (stored.has("photo")) {
            JSONObject image = new JSONObject().put("src", BASE + id + "/picture")
                    .put("width", stored.optJSONArray("photo").optInt(0)).put("height", stored.optJSONArray("photo").optInt(1));
            out.put("attachments", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("media", new JSONObject().put("image", image)))));
        }
        // The likes and comments summaries carry only total_count with an empty data list, while
        // Graph also lists the first entries in data.
        if (stored.has("likes")) out.put("likes", new JSONObject().put("data", new JSONArray()).put("summary", new JSONObject().put("total_count", stored.optInt("likes"))));
        if (stored.has("comments")) out.put("comments", new JSONObject().put("data", new JSONArray()).put("summary", new JSONObject().put("total_count", stored.optJSONArray("comments").length())));
        if (stored.optInt("shares") > 0) out.put("shares", new JSONObject().put("count", stored.optInt("shares")));
        return out;
    }

    /** One page of an edge: `limit` entries (25 by default) after the `after` cursor, with paging.next while more remain. */
    JSONObject edge(String path, JSONArray all, Map<String, String> query) throws Exception {
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25, start = 0;
        for (int i = 0; query.containsKey("after") && i < all.length(); i++) {
            // Cursors here are plain entry ids, and an after id that matches no entry starts again
            // from the first entry, whereas Graph's cursors are opaque strings.
            if (all.optJSONObject(i).optString("id").equals(query.get("after"))) start = i + 1;
        }
        int end = Math.min(start + limit, all.length());
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(fields(node(all.optJSONObject(i)), query.get("fields")));
        JSONObject out = new JSONObject().put("data", page);
        if (end > start) {
            JSONObject paging = new JSONObject().put("cursors", new JSONObject()
                    .put("before", all.optJSONObject(start).optString("id")).put("after", all.optJSONObject(end - 1).optString("id")));
            if (end < all.length()) {
                query.put("after", all.optJSONObject(end - 1).optString("id"));
                StringBuilder next = new StringBuilder(BASE + path + "?");
                for (Map.Entry<String, String> e : query.entrySet()) {
                    next.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                }
                paging.put("next", next.substring(0, next.length() - 1));
            }
            out.put("paging", paging);
        }
        return out;
    }

    /** Keeps the top-level fields named in `fields` ("a,b.summary(true),c{d}"), or all without it. */
    static JSONObject fields(JSONObject object, String fields) throws Exception {
        // Only top-level names are kept, so nested selections, dotted modifiers and parameters are
        // dropped and each kept field returns its whole value, while Graph applies all of these.
        if (fields == null || object.has("error") || object.has("data")) return object;
        JSONObject out = new JSONObject();
        int depth = 0;
        StringBuilder name = new StringBuilder();
        for (char c : (fields + ",").toCharArray()) {
            if (c == '{' || c == '(') depth++;
            else if (c == '}' || c == ')') depth--;
            else if (c == ',' && depth == 0) {
                String key = name.toString().split("\\.")[0].trim();
                if (object.has(key)) out.put(key, object.get(key));
                name.setLength(0);
            } else if (depth == 0) name.append(c);
        }
        return out;
    }

    static JSONObject error(int code, String type, String message) throws Exception {
        // Errors carry only message, type and code, while Graph also adds fields such as
        // fbtrace_id.
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return out;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
