/* Part of the platform server's stand-in: an answer. */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An answer: HTTP code, content type and body. The app reads Status inside the body. */
public class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final int code;
    public final String contentType;
    public final String body;
    /** A binary body (e.g. a picture) instead of the text; else null. */
    public final byte[] bytes;

    public Reply(int code, String contentType, String body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
        this.bytes = null;
    }

    private Reply(String contentType, byte[] bytes) {
        this.code = 200;
        this.contentType = contentType;
        this.body = "";
        this.bytes = bytes;
    }

    /** A binary answer, e.g. image/png. */
    public static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(contentType, bytes);
    }

    public static Reply http(int code, String text) {
        return new Reply(code, "text/plain; charset=UTF-8", text);
    }

    public static Reply text(String text) {
        return http(200, text);
    }

    public static Reply xml(Xml xml) {
        return xml(xml.toString());
    }

    public static Reply xml(String xml) {
        return new Reply(200, "text/xml; charset=UTF-8", xml);
    }

    /** &lt;Response&gt;&lt;Status&gt;..&lt;/Status&gt;&lt;Description&gt;..&lt;/Description&gt;&lt;/Response&gt; */
    public static Reply xmlStatus(int status, String description) {
        return xml(Xml.response(status, description));
    }

    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(json));
    }

    /** {"Status":..,"Description":..,"Params":..}; params may be null (left out). */
    public static Reply json(int status, String description, JsonElement params) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Description", description);
        if (params != null) {
            o.add("Params", params);
        }
        return json(o);
    }

    /** Session unknown or over: Status 206 (the app then goes back to login). */
    public static Reply sessionOverXml() {
        return xmlStatus(206, "session time out");
    }

    public static Reply sessionOverJson() {
        return json(206, "session time out", null);
    }
}
