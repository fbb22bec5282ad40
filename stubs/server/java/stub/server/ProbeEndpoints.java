/* Part of the platform server's stand-in: the Wi-Fi probes of More (data.json "probes"). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** getProbeList (paged, curPage from 1) and configProbe, in JSON. */
public class ProbeEndpoints implements Area {

    @Override
    public void register(PlatformServer server) {
        server.mobile("getProbeList", this::getProbeList);
        server.mobile("configProbe", this::configProbe);
    }

    private Reply getProbeList(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonArray all = data.list("probes");
            int perPage = Math.max(1, req.intParam("numPerPage", 15));
            int first = (Math.max(1, req.intParam("curPage", 1)) - 1) * perPage;
            JsonArray page = new JsonArray();
            for (int i = first; i < all.size() && i < first + perPage; i++) {
                JsonObject p = all.get(i).getAsJsonObject();
                JsonObject probe = new JsonObject();
                probe.addProperty("name", Data.str(p, "name", ""));
                probe.addProperty("sysCode", Data.str(p, "sysCode", ""));
                probe.addProperty("hasConfiged", Data.num(p, "hasConfiged", 0));
                page.add(probe);
            }
            JsonObject params = new JsonObject();
            params.addProperty("count", all.size());
            params.add("probes", page);
            return Reply.json(200, "success", params);
        }
    }

    private Reply configProbe(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject probe = data.find("probes", "sysCode", req.param("sysCode"));
            if (probe == null) {
                return Reply.json(231, "probe does not exist", null);
            }
            probe.addProperty("hasConfiged", 1);
            return Reply.json(200, "success", new JsonObject());
        }
    }
}
