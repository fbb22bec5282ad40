/* Part of the platform server's stand-in: live video (stores, cameras, devices, the resource tree, PTZ, covers). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A camera (data.json "cameras"): id (the node id in the resource tree), sysCode, name, storeId,
 * online, type, capabilities ("1" live, "2" playback, "4" PTZ), deviceId, channel, recordPos, guid,
 * cascade (1 = from a cascaded platform, with gbSysCode), ezvizFlag, longitude, latitude, cover
 * (a getPic path; updateCameraCover sets it), record (see {@link RecordEndpoints}). A store is one
 * region of the tree: its sysCode is the region's code. "devices": id, name, type, ip, port,
 * rtspPort, netId, userName, password, supplier, indexCode. "controlCentre": the tree's root.
 * mag/ptz keeps the last command on the camera ("lastPtz": command, action 0 start/1 stop, index,
 * speed, time).
 */
public class VideoEndpoints implements Area {

    static final int NODE_CENTRE = 1;
    static final int NODE_REGION = 2;
    static final int NODE_CAMERA = 3;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(PlatformServer server) {
        server.mobile("getAllResourceAndStoreForVideoPatrol", this::getAllResourceAndStore);
        server.mobile("getStoreByKeywordForVideoPatrol", this::getStoreByKeyword);
        server.mobile("getCameraForVideoPatrol", this::getCameraForVideoPatrol);
        server.mobile("updateCameraCover", this::updateCameraCover);
        server.mobile("getRootNodeBySyscode", this::getRootNode);
        server.mobile("getResourceFromRegion", this::getResourceFromRegion);
        server.mobile("searchResource", this::searchResource);
        server.mobile("getCameraInfo", this::getCameraInfo);
        server.mobile("getDeviceInfo", this::getDeviceInfo);
        server.mobile("mag/ptz", this::ptz);
    }

    // ---- video patrol (JSON) ----

    /** Params: [{province:{id,name,pid}, cities:[{city:{id,name}, stores:[store]}]}] of the user's stores; paged by province. */
    private Reply getAllResourceAndStore(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> stores = ChartEndpoints.visibleStores(data, user);
            List<JsonObject> provinces = new ArrayList<JsonObject>();
            for (JsonElement e : data.list("areas")) {
                JsonObject area = e.getAsJsonObject();
                if ("-1".equals(Data.str(area, "parentId", "-1")) && !storesUnder(data, stores, area).isEmpty()) {
                    provinces.add(area);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject province : ChartEndpoints.page(provinces, req.intParam("curPage", 1), req.intParam("numPerPage", 1000))) {
                JsonArray cities = new JsonArray();
                for (JsonElement e : data.list("areas")) {
                    JsonObject city = e.getAsJsonObject();
                    if (!Data.str(province, "id", "").equals(Data.str(city, "parentId", null))) {
                        continue;
                    }
                    JsonArray list = new JsonArray();
                    for (JsonObject store : storesUnder(data, stores, city)) {
                        list.add(storeBean(store));
                    }
                    if (list.size() == 0) {
                        continue;
                    }
                    JsonObject cityNode = new JsonObject();
                    cityNode.add("id", city.get("id"));
                    cityNode.addProperty("name", Data.str(city, "name", ""));
                    JsonObject c = new JsonObject();
                    c.add("city", cityNode);
                    c.add("stores", list);
                    cities.add(c);
                }
                JsonObject provinceNode = new JsonObject();
                provinceNode.add("id", province.get("id"));
                provinceNode.addProperty("name", Data.str(province, "name", ""));
                provinceNode.addProperty("pid", Data.str(province, "parentId", "-1"));
                JsonObject p = new JsonObject();
                p.add("province", provinceNode);
                p.add("cities", cities);
                page.add(p);
            }
            if (page.size() == 0) {
                return Reply.json(201, "no data", page);
            }
            return Reply.json(200, "success", page);
        }
    }

    /** Params: [store] of the user's stores whose name holds keyword. */
    private Reply getStoreByKeyword(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            String keyword = req.param("keyword", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject store : ChartEndpoints.visibleStores(data, user)) {
                if (Data.str(store, "name", "").contains(keyword)) {
                    list.add(storeBean(store));
                }
            }
            return Reply.json(200, "success", list);
        }
    }

    /** Params: {total, list:[camera]}: the cameras of the regions (store codes) in regionSysCodes ("a,b"); paged. */
    private Reply getCameraForVideoPatrol(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<String> codes = Arrays.asList(req.param("regionSysCodes", "").split(","));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject store : ChartEndpoints.visibleStores(data, user)) {
                if (codes.contains(Data.str(store, "sysCode", ""))) {
                    found.addAll(camerasOf(data, store));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject camera : ChartEndpoints.page(found, req.intParam("curPage", 1), req.intParam("numPerPage", 1000))) {
                list.add(gearBean(req, camera));
            }
            JsonObject params = new JsonObject();
            params.addProperty("total", found.size());
            params.add("list", list);
            return Reply.json(200, "success", params);
        }
    }

    /** Keeps coverPicUrl (an uploadImgs url) as the camera's cover; Params: the cover as the camera list shows it. */
    private Reply updateCameraCover(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject camera = visibleCamera(data, user, req.param("sysCode"));
            String cover = req.param("coverPicUrl", "").trim();
            if (camera == null) {
                return Reply.json(231, "camera does not exist", null);
            }
            if (cover.isEmpty()) {
                return Reply.json(231, "cover is empty", null);
            }
            camera.addProperty("cover", cover);
            return Reply.json(200, "success", new JsonPrimitive(coverUrl(req, cover)));
        }
    }

    // ---- resource tree (XML; search in JSON) ----

    /** Params: the control centre {id, name, nodeType 1}. */
    private Reply getRootNode(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverXml();
        }
        JsonObject centre = centre(req.data());
        return Reply.xml(Xml.response(200, "success").open("Params")
                .add("id", Data.num(centre, "id", 1))
                .add("name", Data.str(centre, "name", ""))
                .add("nodeType", NODE_CENTRE));
    }

    /**
     * Params: the children of node pId of type parentNodeType: under the centre its regions (one
     * per store the user sees), under a store taken as a centre its region, under a region its
     * cameras; paged. NodeList is always there (required by the app's bean).
     */
    private Reply getResourceFromRegion(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverXml();
        }
        Data data = req.data();
        synchronized (data) {
            String pId = req.param("pId", "").trim();
            int parentType = req.intParam("parentNodeType", NODE_CENTRE);
            List<JsonObject> stores = ChartEndpoints.visibleStores(data, user);
            List<JsonObject> nodes = new ArrayList<JsonObject>();
            if (parentType == NODE_CENTRE) {
                boolean root = pId.equals(Data.str(centre(data), "id", ""));
                for (JsonObject store : stores) {
                    if (root || pId.equals(Data.str(store, "id", ""))) {
                        nodes.add(regionNode(data, store));
                    }
                }
            } else if (parentType == NODE_REGION) {
                for (JsonObject store : stores) {
                    if (pId.equals(Data.str(store, "id", ""))) {
                        for (JsonObject camera : camerasOf(data, store)) {
                            nodes.add(cameraNode(camera));
                        }
                    }
                }
            }
            int regions = 0;
            int cameras = 0;
            for (JsonObject node : nodes) {
                if (Data.num(node, "nodeType", 0) == NODE_REGION) {
                    regions++;
                } else {
                    cameras++;
                }
            }
            Xml xml = Xml.response(200, "success").open("Params")
                    .add("controlUnitNum", 0)
                    .add("regionNum", regions)
                    .add("resourceNum", cameras)
                    .open("NodeList");
            for (JsonObject node : ChartEndpoints.page(nodes, req.intParam("curPage", 1), req.intParam("numPerPage", 999))) {
                xml.open("subResourceNodeBean");
                for (Map.Entry<String, JsonElement> field : node.entrySet()) {
                    xml.add(field.getKey(), field.getValue().getAsString());
                }
                xml.close();
            }
            return Reply.xml(xml);
        }
    }

    /** Params: {total, list:[camera nodes]}: the user's cameras whose name holds keyWord; paged. 201 when none does. */
    private Reply searchResource(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            String keyword = req.param("keyWord", "").trim();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject store : ChartEndpoints.visibleStores(data, user)) {
                for (JsonObject camera : camerasOf(data, store)) {
                    if (Data.str(camera, "name", "").contains(keyword)) {
                        found.add(cameraNode(camera));
                    }
                }
            }
            if (found.isEmpty()) {
                return Reply.json(201, "no data", null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject node : ChartEndpoints.page(found, req.intParam("curPage", 1), req.intParam("numPerPage", 15))) {
                list.add(node);
            }
            JsonObject params = new JsonObject();
            params.addProperty("total", found.size());
            params.add("list", list);
            return Reply.json(200, "success", params);
        }
    }

    // ---- camera and device (XML) ----

    /** Params: the camera by sysCode, else by cameraID (its id or sysCode). */
    private Reply getCameraInfo(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverXml();
        }
        Data data = req.data();
        synchronized (data) {
            String sysCode = req.param("sysCode", "").trim();
            JsonObject camera = visibleCamera(data, user, sysCode.isEmpty() ? req.param("cameraID", "").trim() : sysCode);
            if (camera == null) {
                return Reply.xmlStatus(231, "camera does not exist");
            }
            JsonObject device = data.find("devices", "id", Data.str(camera, "deviceId", null));
            return Reply.xml(Xml.response(200, "success").open("Params")
                    .add("ID", Data.str(camera, "id", ""))
                    .add("Name", Data.str(camera, "name", ""))
                    .add("Type", Data.num(camera, "type", 0))
                    .add("IsOnline", Data.num(camera, "online", 0))
                    .add("UserCapability", Data.str(camera, "capabilities", "1,2"))
                    .add("CollectedFlag", 0)
                    .add("CascadeFlag", Data.num(camera, "cascade", 0))
                    .add("DeviceID", Data.str(camera, "deviceId", ""))
                    .add("DeviceNetID", Data.num(device, "netId", 0))
                    .add("ChannelNo", Data.num(camera, "channel", 1))
                    .add("Longitude", Data.str(camera, "longitude", null))
                    .add("Latitude", Data.str(camera, "latitude", null))
                    .add("RecordPos", Data.str(camera, "recordPos", null))
                    .add("Guid", Data.str(camera, "guid", null))
                    .add("SysCode", Data.str(camera, "sysCode", ""))
                    .add("GbSysCode", Data.str(camera, "gbSysCode", null)));
        }
    }

    /** Params: the device (data.json "devices") by deviceID. */
    private Reply getDeviceInfo(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverXml();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject device = data.find("devices", "id", req.param("deviceID", "").trim());
            if (device == null) {
                return Reply.xmlStatus(231, "device does not exist");
            }
            return Reply.xml(Xml.response(200, "success").open("Params")
                    .add("DeviceID", Data.str(device, "id", ""))
                    .add("DeviceName", Data.str(device, "name", ""))
                    .add("DeviceType", Data.num(device, "type", 0))
                    .add("DevicePort", Data.num(device, "port", 8000))
                    .add("UserName", Data.str(device, "userName", ""))
                    .add("Password", Data.str(device, "password", ""))
                    .add("Supplier", Data.str(device, "supplier", ""))
                    .add("IndexCode", Data.str(device, "indexCode", ""))
                    .add("DeviceIP", Data.str(device, "ip", PlatformServer.HOST)));
        }
    }

    // ---- PTZ (the MAG's HTTP port, which is this server) ----

    /**
     * A PTZ command: the PTZControl fields come as a MagMessage in "param" or in the raw body, as a
     * form text in "param", or as plain fields. The camera keeps it as its "lastPtz".
     */
    private Reply ptz(Request req) {
        Map<String, String> fields = ptzFields(req);
        Data data = req.data();
        synchronized (data) {
            JsonObject camera = data.find("cameras", "sysCode", fields.get("SzCamIndexCode"));
            String command = fields.containsKey("Command") ? fields.get("Command") : "1";
            if (camera == null || !fields.containsKey("IPtzCommand")) {
                return Reply.xml(AccountEndpoints.magReply(command, 400));
            }
            JsonObject last = new JsonObject();
            last.addProperty("command", intOf(fields.get("IPtzCommand")));
            last.addProperty("action", intOf(fields.get("IAction")));
            last.addProperty("index", intOf(fields.get("IIndex")));
            last.addProperty("speed", intOf(fields.get("ISpeed")));
            last.addProperty("time", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
            camera.add("lastPtz", last);
            return Reply.xml(AccountEndpoints.magReply(command, 200));
        }
    }

    private static Map<String, String> ptzFields(Request req) {
        Map<String, String> fields = new HashMap<String, String>();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            Matcher nested = Pattern.compile("param\\[(\\w+)\\]").matcher(e.getKey());
            fields.put(nested.matches() ? nested.group(1) : e.getKey(), e.getValue());
        }
        String param = req.param("param");
        String xml = param != null && param.trim().startsWith("<") ? param : req.body.trim().startsWith("<") ? req.body : null;
        if (xml != null) {
            Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
            while (m.find()) {
                fields.put(m.group(1), m.group(2).trim());
            }
        } else if (param != null && param.contains("=")) {
            Request.parseForm(param, fields);
        }
        return fields;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- shared ----

    static JsonObject centre(Data data) {
        JsonElement e = data.root().get("controlCentre");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The cameras of a store, in data order. */
    static List<JsonObject> camerasOf(Data data, JsonObject store) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String id = Data.str(store, "id", "");
        for (JsonElement e : data.list("cameras")) {
            JsonObject camera = e.getAsJsonObject();
            if (id.equals(Data.str(camera, "storeId", null))) {
                list.add(camera);
            }
        }
        return list;
    }

    /** The camera whose sysCode, or id, is key, if its store is one the user sees; else null. */
    static JsonObject visibleCamera(Data data, JsonObject user, String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        JsonObject camera = data.find("cameras", "sysCode", key);
        if (camera == null) {
            camera = data.find("cameras", "id", key);
        }
        if (camera == null) {
            return null;
        }
        for (JsonObject store : ChartEndpoints.visibleStores(data, user)) {
            if (Data.str(store, "id", "").equals(Data.str(camera, "storeId", null))) {
                return camera;
            }
        }
        return null;
    }

    /** 1 when any camera of the store is online. */
    static int storeOnline(Data data, JsonObject store) {
        for (JsonObject camera : camerasOf(data, store)) {
            if (Data.num(camera, "online", 0) == 1) {
                return 1;
            }
        }
        return 0;
    }

    /** A store as the video patrol lists it: {idValue, name, pid (the store's own code: unique), cameraRegionSyscode}. */
    static JsonObject storeBean(JsonObject store) {
        JsonArray regions = new JsonArray();
        regions.add(Data.str(store, "sysCode", ""));
        JsonObject o = new JsonObject();
        o.add("idValue", store.get("id"));
        o.addProperty("name", Data.str(store, "name", ""));
        o.addProperty("pid", Data.str(store, "sysCode", ""));
        o.add("cameraRegionSyscode", regions);
        return o;
    }

    /** The stores (of list) in an area or below it. */
    private static List<JsonObject> storesUnder(Data data, List<JsonObject> stores, JsonObject area) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String id = Data.str(area, "id", "");
        for (JsonObject store : stores) {
            String areaId = Data.str(store, "areaId", "");
            JsonObject storeArea = data.find("areas", "id", areaId);
            if (areaId.equals(id) || (storeArea != null && id.equals(Data.str(storeArea, "parentId", null)))) {
                list.add(store);
            }
        }
        return list;
    }

    /** A camera as the video patrol lists it (GearBean). */
    private static JsonObject gearBean(Request req, JsonObject camera) {
        JsonObject device = req.data().find("devices", "id", Data.str(camera, "deviceId", null));
        JsonObject o = new JsonObject();
        o.addProperty("sysCode", Data.str(camera, "sysCode", ""));
        o.addProperty("name", Data.str(camera, "name", ""));
        o.addProperty("type", Data.num(camera, "type", 0));
        o.addProperty("isOnline", Data.num(camera, "online", 0));
        o.addProperty("userCapability", Data.str(camera, "capabilities", "1,2"));
        o.addProperty("cascadeFlag", Data.num(camera, "cascade", 0));
        o.addProperty("gbIndexCode", Data.str(camera, "gbSysCode", ""));
        o.addProperty("ezvizFlag", Data.num(camera, "ezvizFlag", 0));
        o.addProperty("ezvizCameraID", Data.str(camera, "ezvizCameraID", ""));
        String cover = Data.str(camera, "cover", null);
        o.addProperty("coverPicUrl", cover == null ? "" : coverUrl(req, cover));
        o.addProperty("deviceId", Data.num(camera, "deviceId", 0));
        o.addProperty("deviceUserName", Data.str(device, "userName", ""));
        o.addProperty("devicePassword", Data.str(device, "password", ""));
        o.addProperty("recordPos", Data.str(camera, "recordPos", ""));
        o.addProperty("guid", Data.str(camera, "guid", ""));
        return o;
    }

    /** A cover path as a picture address the app can load: this server's getPic?url=path. */
    private static String coverUrl(Request req, String cover) {
        if (cover.startsWith("http://") || cover.startsWith("https://")) {
            return cover;
        }
        return req.server().getBaseUrl() + PlatformServer.MOBILE + "getPic?url=" + cover;
    }

    /** A store as a region node of the tree, with its arranged visit (isConfigPatrol, jobID, isProcessed). */
    static JsonObject regionNode(Data data, JsonObject store) {
        JsonObject o = new JsonObject();
        o.add("id", store.get("id"));
        o.addProperty("name", Data.str(store, "name", ""));
        o.addProperty("nodeType", NODE_REGION);
        VisitEndpoints.addPlanFields(data, store, o);
        o.addProperty("pid", Data.str(centre(data), "id", ""));
        o.addProperty("isOnline", storeOnline(data, store));
        o.addProperty("sysCode", Data.str(store, "sysCode", ""));
        return o;
    }

    /** A camera as a node of the tree. */
    static JsonObject cameraNode(JsonObject camera) {
        JsonObject o = new JsonObject();
        o.add("id", camera.get("id"));
        o.addProperty("name", Data.str(camera, "name", ""));
        o.addProperty("nodeType", NODE_CAMERA);
        o.addProperty("pid", Data.str(camera, "storeId", ""));
        o.addProperty("isOnline", Data.num(camera, "online", 0));
        o.addProperty("sysCode", Data.str(camera, "sysCode", ""));
        o.addProperty("userCapability", Data.str(camera, "capabilities", "1,2"));
        return o;
    }
}
