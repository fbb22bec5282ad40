/* Part of the platform server's stand-in: the data file (start state) and what changes in memory. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * data.json held in memory: top-level lists ("users", "areas", "stores", "cameras", ...) and the
 * "platform" settings. Changes (passwords, sessions, uploaded pictures) stay in memory; the file is
 * the start state. Handlers that change data synchronize on this object.
 */
public class Data {

    private final JsonObject root;
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Uploaded pictures by their url (a path, as getPic?url= takes it): {content type, bytes}. */
    private final Map<String, Object[]> pictures = new HashMap<String, Object[]>();

    private Data(JsonObject root) {
        this.root = root;
    }

    static Data load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Data(JsonParser.parseString(text).getAsJsonObject());
    }

    public JsonObject root() {
        return root;
    }

    /** The "platform" object (settings of the server itself). */
    public JsonObject platform() {
        JsonElement e = root.get("platform");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A top-level list, or an empty one. */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The first object of a top-level list whose field equals value (compared as text), or null. */
    public JsonObject find(String list, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(String name) {
        return find("users", "name", name);
    }

    public synchronized String openSession(String userName) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, userName);
        return id;
    }

    /** The user of a session, or null. */
    public synchronized JsonObject sessionUser(String sessionId) {
        String name = sessionId == null ? null : sessions.get(sessionId);
        return name == null ? null : user(name);
    }

    public synchronized void closeSession(String sessionId) {
        if (sessionId != null) {
            sessions.remove(sessionId);
        }
    }

    /** Keeps an uploaded picture; returns its url ("/upload/yyyyMMdd/<n>.<ext>"). */
    public synchronized String putPicture(byte[] bytes, String contentType) {
        boolean png = bytes.length > 3 && (bytes[1] & 0xFF) == 'P' && (bytes[2] & 0xFF) == 'N' && (bytes[3] & 0xFF) == 'G';
        String type = png ? "image/png" : contentType != null && contentType.startsWith("image/") ? contentType : "image/jpeg";
        String url = "/upload/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + "/" + (pictures.size() + 1) + (png ? ".png" : ".jpg");
        pictures.put(url, new Object[]{type, bytes});
        return url;
    }

    /** An uploaded picture's {content type, bytes}, or null. */
    public synchronized Object[] picture(String url) {
        return url == null ? null : pictures.get(url);
    }

    public static String str(JsonObject o, String field, String def) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    public static int num(JsonObject o, String field, int def) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    public static boolean flag(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** MD5 of the UTF-8 text, upper-case hex (as the app sends passwords). */
    public static String md5Upper(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
