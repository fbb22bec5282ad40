/* Part of the platform server's stand-in: the message centre (data.json "messages") and the pictures (getPic). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * A message: id, group (1 thief, 2 store visit, 3 flow/trade, 4 other), subType, subTypeDescribe,
 * storeId, source (camera sysCode), level, createTime/endTime ("yyyy-MM-dd HH:mm:ss"), state
 * (0 unhandled, 1 handled), read, pictures (paths for getPic), previews and records (camera
 * sysCodes), storageType, opinions [{name, content, time, type 0/1 mark, 2 comment}]. A store
 * message (group 2) also has messageId (its id in getMsgDetail, applyTourStore, the old list and
 * push), personName and comment. A user sees the messages of the stores he sees.
 */
public class MsgEndpoints implements Area {

    static final int GROUP_STORE = 2;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String ALL_RIGHTS = "1,2";

    @Override
    public void register(PlatformServer server) {
        server.mobile("getMsgOverview", this::getMsgOverview);
        server.mobile("getMsgPage", this::getMsgPage);
        server.mobile("getMsgList", this::getMsgList);
        server.mobile("getMsgHistoryList", this::getMsgHistoryList);
        server.mobile("getMsgDetail", this::getMsgDetail);
        server.mobile("getEventInfo", this::getEventInfo);
        server.mobile("getHandleOpinionList", this::getHandleOpinionList);
        server.mobile("addHandleOpinion", this::addHandleOpinion);
        server.mobile("applyTourStore", this::applyTourStore);
        server.mobile("getPic", this::getPic);
    }

    // ---- lists ----

    /** Params.messageArray: per group with messages, the unread count and the newest message's time and type. */
    private Reply getMsgOverview(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonArray groups = new JsonArray();
            for (int group = 1; group <= 4; group++) {
                List<JsonObject> list = messages(data, user, group);
                if (list.isEmpty()) {
                    continue;
                }
                int unread = 0;
                for (JsonObject m : list) {
                    if (!Data.flag(m, "read")) {
                        unread++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("msgGroup", group);
                row.addProperty("messageCount", unread);
                row.addProperty("createTime", millis(list.get(0), "createTime"));
                row.addProperty("subTypeDescribe", Data.str(list.get(0), "subTypeDescribe", ""));
                groups.add(row);
            }
            JsonObject params = new JsonObject();
            params.add("messageArray", groups);
            return Reply.json(200, "success", params);
        }
    }

    /** Params.message: a page (curPage from 1; 0 = 1) of a group's messages, newest first. */
    private Reply getMsgPage(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonArray page = new JsonArray();
            List<JsonObject> list = messages(data, user, req.intParam("msgGroup", 0));
            for (JsonObject m : ChartEndpoints.page(list, req.intParam("curPage", 1), req.intParam("numPerPage", 10))) {
                JsonObject e = new JsonObject();
                e.addProperty("id", Data.str(m, "id", ""));
                e.addProperty("messageId", Data.str(m, "messageId", null));
                e.addProperty("name", sourceName(data, m));
                e.addProperty("subTypeDescribe", Data.str(m, "subTypeDescribe", ""));
                e.addProperty("createTime", millis(m, "createTime"));
                e.addProperty("state", Data.num(m, "state", 0));
                page.add(e);
            }
            JsonObject params = new JsonObject();
            params.add("message", page);
            return Reply.json(200, "success", params);
        }
    }

    /** Old list (XML): the newest "number" store messages. */
    private Reply getMsgList(Request req) {
        return oldList(req, Long.MAX_VALUE);
    }

    /** Old list (XML): the "number" store messages before msgID. */
    private Reply getMsgHistoryList(Request req) {
        long before;
        try {
            before = Long.parseLong(req.param("msgID", "").trim());
        } catch (NumberFormatException e) {
            before = Long.MAX_VALUE;
        }
        return oldList(req, before);
    }

    private Reply oldList(Request req, long beforeId) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverXml();
        }
        Data data = req.data();
        synchronized (data) {
            Xml xml = Xml.response(200, "success").open("Params");
            int left = Math.max(1, req.intParam("number", 15));
            for (JsonObject m : messages(data, user, GROUP_STORE)) {
                long id = parseLong(Data.str(m, "messageId", ""));
                if (id >= beforeId) {
                    continue;
                }
                if (left-- <= 0) {
                    break;
                }
                xml.open("Message")
                        .add("ID", Data.str(m, "messageId", ""))
                        .add("subType", Data.num(m, "subType", 0))
                        .add("subTypeDescribe", Data.str(m, "subTypeDescribe", ""))
                        .add("createTime", millis(m, "createTime"))
                        .add("submitUser", Data.str(m, "personName", null))
                        .close();
            }
            return Reply.xml(xml);
        }
    }

    // ---- details ----

    /** XML Params/messageDetail of a message (by messageId, else id); content is the store message's JSON extension. */
    private Reply getMsgDetail(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverXml();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject m = message(data, user, req.param("msgID"));
            if (m == null) {
                return Reply.xmlStatus(231, "message does not exist");
            }
            m.addProperty("read", true);
            JsonObject store = data.find("stores", "id", Data.str(m, "storeId", null));
            JsonObject mark = lastMark(m);
            Xml xml = Xml.response(200, "success").open("Params").open("messageDetail")
                    .add("name", sourceName(data, m))
                    .add("subTypeDescribe", Data.str(m, "subTypeDescribe", ""))
                    .add("level", Data.num(m, "level", 1))
                    .add("createTime", millis(m, "createTime"))
                    .add("state", Data.num(m, "state", 0));
            if (mark != null && Data.num(m, "state", 0) == 1) {
                xml.add("submitMessage", Data.str(mark, "content", ""))
                        .add("submitUser", Data.str(mark, "name", ""))
                        .add("submitTime", Data.str(mark, "time", ""));
            } else if (m.has("personName")) {
                xml.add("submitUser", Data.str(m, "personName", ""))
                        .add("submitTime", Data.str(m, "createTime", ""));
            }
            xml.add("pictureUrl", join(m.get("pictures")))
                    .add("recordCameraID", join(m.get("records")));
            if (Data.num(m, "group", 0) == GROUP_STORE) {
                JsonObject ext = new JsonObject();
                ext.addProperty("personName", Data.str(m, "personName", ""));
                ext.addProperty("storeName", Data.str(store, "name", ""));
                ext.addProperty("comment", Data.str(m, "comment", ""));
                ext.addProperty("subType", Data.num(m, "subType", 0));
                ext.addProperty("pictureUrl", first(m.get("pictures")));
                ext.addProperty("storeId", Data.num(m, "storeId", 0));
                xml.add("content", ext.toString());
            }
            xml.add("sourceID", Data.str(m, "source", null));
            return Reply.xml(xml);
        }
    }

    /** JSON Params: the event, its pictures, and the cameras linked for live view and playback. */
    private Reply getEventInfo(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject m = message(data, user, req.param("msgID"));
            if (m == null) {
                return Reply.json(231, "message does not exist", null);
            }
            m.addProperty("read", true);
            long start = millis(m, "createTime");
            long end = m.has("endTime") ? millis(m, "endTime") : start;
            JsonObject p = new JsonObject();
            p.addProperty("name", sourceName(data, m));
            p.addProperty("subTypeDescribe", Data.str(m, "subTypeDescribe", ""));
            p.addProperty("level", Data.num(m, "level", 1));
            p.addProperty("createTime", start);
            p.addProperty("endTime", end);
            p.addProperty("state", Data.num(m, "state", 0));
            p.add("chainPictures", list(m.get("pictures")));
            JsonArray previews = new JsonArray();
            for (JsonElement e : list(m.get("previews"))) {
                JsonObject camera = data.find("cameras", "sysCode", e.getAsString());
                if (camera == null) {
                    continue;
                }
                JsonObject store = data.find("stores", "id", Data.str(camera, "storeId", null));
                JsonArray regions = new JsonArray();
                regions.add(Data.str(store, "sysCode", ""));
                JsonObject o = new JsonObject();
                o.addProperty("name", Data.str(camera, "name", ""));
                o.addProperty("isOnline", Data.num(camera, "online", 0));
                o.addProperty("userCapability", ALL_RIGHTS);
                o.add("cameraRegionSyscode", regions);
                o.addProperty("regionName", Data.str(store, "name", ""));
                o.addProperty("sysCode", Data.str(camera, "sysCode", ""));
                previews.add(o);
            }
            p.add("chainPreviews", previews);
            JsonArray records = new JsonArray();
            for (JsonElement e : list(m.get("records"))) {
                JsonObject camera = data.find("cameras", "sysCode", e.getAsString());
                if (camera == null) {
                    continue;
                }
                String sysCode = Data.str(camera, "sysCode", "");
                JsonObject o = new JsonObject();
                o.addProperty("name", Data.str(camera, "name", ""));
                o.addProperty("cameraID", Data.str(camera, "cameraId", sysCode));
                o.addProperty("sysCode", sysCode);
                o.addProperty("userCapability", ALL_RIGHTS);
                o.addProperty("guid", Data.md5Upper(Data.str(m, "id", "") + "|" + sysCode).substring(0, 16));
                o.addProperty("storageType", Data.str(m, "storageType", "0"));
                o.addProperty("startTime", start);
                o.addProperty("endTime", end);
                records.add(o);
            }
            p.add("chainRecords", records);
            return Reply.json(200, "success", p);
        }
    }

    // ---- handling ----

    /** Params: a page of the message's handling records, newest first. */
    private Reply getHandleOpinionList(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject m = message(data, user, req.param("msgID"));
            if (m == null) {
                return Reply.json(231, "message does not exist", null);
            }
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonElement e : list(m.get("opinions"))) {
                all.add(0, e.getAsJsonObject());
            }
            JsonArray page = new JsonArray();
            for (JsonObject o : ChartEndpoints.page(all, req.intParam("curPage", 1), req.intParam("numPerPage", 100))) {
                JsonObject c = new JsonObject();
                c.addProperty("name", Data.str(o, "name", ""));
                c.addProperty("content", Data.str(o, "content", ""));
                c.addProperty("handleTime", millis(o, "time"));
                c.addProperty("type", Data.num(o, "type", 2));
                page.add(c);
            }
            return Reply.json(200, "success", page);
        }
    }

    /** state 2: a comment; 0/1: marks the message unhandled/handled. Either way a handling record. */
    private Reply addHandleOpinion(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject m = message(data, user, req.param("msgID"));
            if (m == null) {
                return Reply.json(231, "message does not exist", null);
            }
            int state = req.intParam("state", -1);
            String content = req.param("content", "");
            if (state < 0 || state > 2) {
                return Reply.json(231, "bad state", null);
            }
            if (state == 2 && content.trim().isEmpty()) {
                return Reply.json(231, "comment is empty", null);
            }
            if (state != 2) {
                m.addProperty("state", state);
            }
            addOpinion(m, Data.str(user, "name", ""), content, state);
            return Reply.json(200, "success", null);
        }
    }

    /** A store visit request (by messageId): 200 and handled; 231 if already handled. */
    private Reply applyTourStore(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject m = message(data, user, req.param("messageID"));
            if (m == null) {
                return Reply.json(231, "message does not exist", null);
            }
            if (Data.num(m, "state", 0) != 0) {
                return Reply.json(231, "already applied", null);
            }
            m.addProperty("state", 1);
            addOpinion(m, Data.str(user, "name", ""), "申请巡店", 1);
            return Reply.json(200, "success", null);
        }
    }

    private static void addOpinion(JsonObject m, String name, String content, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("content", content);
        o.addProperty("time", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
        o.addProperty("type", type);
        if (!m.has("opinions") || !m.get("opinions").isJsonArray()) {
            m.add("opinions", new JsonArray());
        }
        m.getAsJsonArray("opinions").add(o);
    }

    /** The newest handling record that is a mark; null if none. */
    private static JsonObject lastMark(JsonObject m) {
        JsonArray list = list(m.get("opinions"));
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (Data.num(o, "type", 2) != 2) {
                return o;
            }
        }
        return null;
    }

    // ---- pictures ----

    /**
     * An uploaded picture (uploadImgs) as it was received; for any other path (?url=) a plain PNG
     * of one colour, taken from the path, so pictures tell apart.
     */
    private Reply getPic(Request req) throws IOException {
        String url = req.param("url", "").trim();
        if (url.isEmpty()) {
            return Reply.http(404, "no picture");
        }
        Object[] uploaded = req.data().picture(url);
        if (uploaded != null) {
            return Reply.bytes((String) uploaded[0], (byte[]) uploaded[1]);
        }
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        int hash = url.hashCode();
        int rgb = Color.HSBtoRGB((hash & 0xFFFF) / 65536f, 0.45f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    // ---- adding (tests) and push ----

    /**
     * Adds a message: id (next), createTime (now), state 0, unread, and for a store message a
     * messageId, unless given. Call with the data locked.
     */
    static JsonObject add(Data data, JsonObject message) {
        JsonArray messages = data.list("messages");
        if (!data.root().has("messages")) {
            data.root().add("messages", messages);
        }
        long max = 0;
        long maxMessageId = 1000;
        for (JsonElement e : messages) {
            max = Math.max(max, parseLong(Data.str(e.getAsJsonObject(), "id", "0")));
            maxMessageId = Math.max(maxMessageId, parseLong(Data.str(e.getAsJsonObject(), "messageId", "0")));
        }
        if (!message.has("id")) {
            message.addProperty("id", max + 1);
        }
        if (!message.has("createTime")) {
            message.addProperty("createTime", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
        }
        if (!message.has("state")) {
            message.addProperty("state", 0);
        }
        message.addProperty("read", false);
        if (Data.num(message, "group", 0) == GROUP_STORE && !message.has("messageId")) {
            message.addProperty("messageId", String.valueOf(maxMessageId + 1));
        }
        messages.add(message);
        return message;
    }

    /**
     * The push line of a message: {"id","apiKey","title","message","uri","ext"} where ext is
     * "id,subType,subTypeDescribe,yyyy-MM-dd HH:mm:ss" (a store message's id is its messageId).
     */
    static String pushLine(Data data, JsonObject m) {
        String describe = Data.str(m, "subTypeDescribe", "").replace(',', ' ');
        String id = Data.num(m, "group", 0) == GROUP_STORE ? Data.str(m, "messageId", "") : Data.str(m, "id", "");
        JsonObject store = data.find("stores", "id", Data.str(m, "storeId", null));
        JsonObject line = new JsonObject();
        line.addProperty("id", id);
        line.addProperty("apiKey", "");
        line.addProperty("title", describe);
        line.addProperty("message", (store != null ? Data.str(store, "name", "") + ": " : "") + describe);
        line.addProperty("uri", "");
        line.addProperty("ext", id + "," + Data.num(m, "subType", 0) + "," + describe + "," + Data.str(m, "createTime", ""));
        return line.toString();
    }

    // ---- helpers ----

    /** The user's messages of a group, newest first. */
    private static List<JsonObject> messages(Data data, JsonObject user, int group) {
        Set<String> stores = new HashSet<String>();
        for (JsonObject s : ChartEndpoints.visibleStores(data, user)) {
            stores.add(Data.str(s, "id", ""));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (Data.num(m, "group", 0) == group && stores.contains(Data.str(m, "storeId", ""))) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(millis(b, "createTime"), millis(a, "createTime"));
                return c != 0 ? c : Long.compare(parseLong(Data.str(b, "id", "0")), parseLong(Data.str(a, "id", "0")));
            }
        });
        return list;
    }

    /** The user's message whose messageId, else id, is msgId; null if none. */
    private static JsonObject message(Data data, JsonObject user, String msgId) {
        if (msgId == null) {
            return null;
        }
        JsonObject byId = null;
        for (int group = 1; group <= 4; group++) {
            for (JsonObject m : messages(data, user, group)) {
                if (msgId.equals(Data.str(m, "messageId", null))) {
                    return m;
                }
                if (byId == null && msgId.equals(Data.str(m, "id", null))) {
                    byId = m;
                }
            }
        }
        return byId;
    }

    /** A store message's store name; else the source camera's name (or the store's). */
    private static String sourceName(Data data, JsonObject m) {
        JsonObject store = data.find("stores", "id", Data.str(m, "storeId", null));
        JsonObject camera = data.find("cameras", "sysCode", Data.str(m, "source", null));
        if (Data.num(m, "group", 0) != GROUP_STORE && camera != null) {
            return Data.str(camera, "name", "");
        }
        return Data.str(store, "name", "");
    }

    /** Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" field (server time zone); 0 if missing. */
    static long millis(JsonObject o, String field) {
        String text = Data.str(o, field, null);
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray list(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The items joined by commas; null (no element) when there are none. */
    private static String join(JsonElement e) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement item : list(e)) {
            sb.append(sb.length() > 0 ? "," : "").append(item.getAsString());
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static String first(JsonElement e) {
        JsonArray a = list(e);
        return a.size() > 0 ? a.get(0).getAsString() : "";
    }
}
