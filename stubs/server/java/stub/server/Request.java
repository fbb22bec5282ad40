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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request: the query-string parameters and, for a form body, the form fields (the body wins).
 * A multipart body gives its text parts as parameters and its file parts as {@link #files}.
 * A body that is not a form (e.g. raw XML) stays in {@link #body}. The path is without its
 * path parameters (";jsessionid=...").
 */
public class Request {

    public final String path;
    public final String method;
    /** The raw query string of the request's address; null if it has none. */
    public final String query;
    public final String body;
    public final Map<String, String> params;
    /** The file parts of a multipart body by field name, in their order. */
    public final Map<String, Part> files;
    private final PlatformServer server;

    /** A file part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private Request(String path, String method, String query, String body, Map<String, String> params,
                    Map<String, Part> files, PlatformServer server) {
        this.path = path;
        this.method = method;
        this.query = query;
        this.body = body;
        this.params = params;
        this.files = files;
        this.server = server;
    }

    static Request read(HttpExchange ex, PlatformServer server) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, Part> files = new LinkedHashMap<String, Part>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            parseMultipart(raw, type, params, files);
            body = "";
        } else {
            boolean form = type != null ? type.contains("form-urlencoded")
                    : !body.startsWith("<") && body.contains("=");
            if (form) {
                parseForm(body, params);
            }
        }
        return new Request(path(ex), ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body, params, files,
                server);
    }

    /** The request's path without path parameters: "/msp/mobile/uploadImgs;jsessionid=.." is "/msp/mobile/uploadImgs". */
    static String path(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        int semicolon = path.indexOf(';');
        return semicolon < 0 ? path : path.substring(0, semicolon);
    }

    /** Splits a multipart/form-data body: text parts into params, parts with a file name into files. */
    private static void parseMultipart(byte[] raw, String type, Map<String, String> params, Map<String, Part> files) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length;
            if (headStart + 1 < raw.length && raw[headStart] == '-' && raw[headStart + 1] == '-') {
                break;
            }
            headStart += 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(raw, delimiter, headStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2;
            byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
            System.arraycopy(raw, headEnd + 4, content, 0, content.length);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            Matcher ct = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)").matcher(head);
            if (name != null && fileName != null) {
                files.put(name, new Part(fileName, ct.find() ? ct.group(1) : "application/octet-stream", content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String head, String field) {
        Matcher m = Pattern.compile("[; ]" + field + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i + what.length <= data.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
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
