/* Part of the platform server's stand-in: cloud cameras attached to stores, and cameras linked to NVRs. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * addEzvizEncoderAPPToUnit (a cloud camera attached to a store), addIPCToNVR and deleteIPCFromNVR,
 * in JSON. Attachments are kept in memory in the data's "ezvizEncoders" list (store id, serial,
 * camera), links in "nvrLinks" ({nvrSerial, ipcSerials}).
 */
public class EzdeviceEndpoints implements Area {

    static final String ENCODERS = "ezvizEncoders";
    static final String NVR_LINKS = "nvrLinks";

    @Override
    public void register(PlatformServer server) {
        server.mobile("addEzvizEncoderAPPToUnit", this::addEzvizEncoderAPPToUnit);
        server.mobile("addIPCToNVR", this::addIPCToNVR);
        server.mobile("deleteIPCFromNVR", this::deleteIPCFromNVR);
    }

    /**
     * data = {"unitId","encoderName","serialNum",...,"ezvizCameraAppDto":{"cameraId","regionId" (the
     * store),"cameraChannelNum","ezvizCameraName","encrypt"}}. A camera attached again moves to the
     * new store.
     */
    private Reply addEzvizEncoderAPPToUnit(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        JsonObject encoder;
        try {
            encoder = JsonParser.parseString(req.param("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json(231, "data is not a JSON object", null);
        }
        JsonObject camera = encoder.has("ezvizCameraAppDto") && encoder.get("ezvizCameraAppDto").isJsonObject()
                ? encoder.getAsJsonObject("ezvizCameraAppDto") : null;
        String serial = Data.str(encoder, "serialNum", "");
        if (camera == null || serial.isEmpty() || Data.str(camera, "cameraId", "").isEmpty()) {
            return Reply.json(231, "serialNum or camera missing", null);
        }
        Data data = req.data();
        synchronized (data) {
            String storeId = Data.str(camera, "regionId", "");
            JsonObject store = null;
            for (JsonObject s : ChartEndpoints.visibleStores(data, user)) {
                if (Data.str(s, "id", "").equals(storeId)) {
                    store = s;
                }
            }
            if (store == null) {
                return Reply.json(232, "store does not exist", null);
            }
            JsonArray encoders = list(data, ENCODERS);
            for (Iterator<JsonElement> it = encoders.iterator(); it.hasNext(); ) {
                if (serial.equals(Data.str(it.next().getAsJsonObject(), "serialNum", null))) {
                    it.remove();
                }
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("storeId", Data.num(store, "id", 0));
            stored.addProperty("unitId", Data.str(encoder, "unitId", ""));
            stored.addProperty("encoderName", Data.str(encoder, "encoderName", ""));
            stored.addProperty("serialNum", serial);
            stored.addProperty("cameraId", Data.str(camera, "cameraId", ""));
            stored.addProperty("cameraName", Data.str(camera, "ezvizCameraName", ""));
            stored.addProperty("channel", Data.num(camera, "cameraChannelNum", 1));
            stored.addProperty("encrypt", Data.num(camera, "encrypt", 0));
            stored.addProperty("user", Data.str(user, "name", ""));
            encoders.add(stored);
            return Reply.json(200, "success", null);
        }
    }

    private Reply addIPCToNVR(Request req) {
        return link(req, true);
    }

    private Reply deleteIPCFromNVR(Request req) {
        return link(req, false);
    }

    /** Links or unlinks; unlinking a camera that is not linked fails. */
    private Reply link(Request req, boolean add) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverJson();
        }
        String nvr = req.param("nvrSerial", "");
        String ipc = req.param("ipcSerial", "");
        if (nvr.isEmpty() || ipc.isEmpty()) {
            return Reply.json(231, "nvrSerial or ipcSerial missing", null);
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject links = data.find(NVR_LINKS, "nvrSerial", nvr);
            if (links == null) {
                links = new JsonObject();
                links.addProperty("nvrSerial", nvr);
                links.add("ipcSerials", new JsonArray());
                list(data, NVR_LINKS).add(links);
            }
            JsonArray ipcs = links.getAsJsonArray("ipcSerials");
            boolean linked = false;
            for (Iterator<JsonElement> it = ipcs.iterator(); it.hasNext(); ) {
                if (ipc.equals(it.next().getAsString())) {
                    linked = true;
                    if (!add) {
                        it.remove();
                    }
                }
            }
            if (add && !linked) {
                ipcs.add(ipc);
            } else if (!add && !linked) {
                return Reply.json(233, "the camera is not linked to this NVR", null);
            }
            return Reply.json(200, "success", null);
        }
    }

    /** A top-level list of the data, made when missing. */
    private static JsonArray list(Data data, String name) {
        JsonElement e = data.root().get(name);
        if (e == null || !e.isJsonArray()) {
            data.root().add(name, new JsonArray());
        }
        return data.root().getAsJsonArray(name);
    }

    /** The cloud cameras attached to a store (copies). */
    static List<JsonObject> encoders(Data data, int storeId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : data.list(ENCODERS)) {
            if (Data.num(e.getAsJsonObject(), "storeId", 0) == storeId) {
                found.add(e.getAsJsonObject().deepCopy());
            }
        }
        return found;
    }

    /** The serials of the cameras linked to an NVR. */
    static List<String> links(Data data, String nvrSerial) {
        List<String> found = new ArrayList<String>();
        JsonObject links = data.find(NVR_LINKS, "nvrSerial", nvrSerial);
        if (links != null) {
            for (JsonElement e : links.getAsJsonArray("ipcSerials")) {
                found.add(e.getAsString());
            }
        }
        return found;
    }
}
