/* Part of the platform server's stand-in: one request's parameters. */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: the query-string parameters and, for a form body, the form fields (the body wins).
 * A body that is not a form (e.g. raw XML) stays in {@link #body}.
 */
public class Request {

    public final String path;
    public final String method;
    public final String body;
    public final Map<String, String> params;
    private final PlatformServer server;

    private Request(String path, String method, String body, Map<String, String> params, PlatformServer server) {
        this.path = path;
        this.method = method;
        this.body = body;
        this.params = params;
        this.server = server;
    }

    static Request read(HttpExchange ex, PlatformServer server) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean form = type != null ? type.contains("form-urlencoded")
                : !body.startsWith("<") && body.contains("=");
        if (form) {
            parseForm(body, params);
        }
        return new Request(ex.getRequestURI().getPath(), ex.getRequestMethod(), body, params, server);
    }

    /** Parses "a=1&b=2" (URL-encoded) into map. */
    public static void parseForm(String text, Map<String, String> map) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public Data data() {
        return server.data();
    }

    public PlatformServer server() {
        return server;
    }

    /** The user of the request's sessionID, or null when the session is unknown (answer 206). */
    public JsonObject sessionUser() {
        return server.data().sessionUser(param("sessionID"));
    }
}
