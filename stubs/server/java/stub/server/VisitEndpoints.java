/* Part of the platform server's stand-in: store visits (assessments, plans, history, statistics, picture uploads). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * data.json: "assessmentLevels" [{name, minPercent (of the full score), color (0..9)}],
 * "assessmentItems" [{id, name, items:[{id, name, score (the maximum)}]}], "assessmentPhrases"
 * [{id, text}], "plans" [{jobID, name, start, end ("yyyy-MM-dd"), storeIds}] (arranged visits) and
 * "visits": the results, newest added last: {resultID, kind "plan" (jobID, scores {itemId: score},
 * suggestion) | "temp" (comment) | "remote" (camera, comment), storeId, user, createTime
 * "yyyy-MM-dd HH:mm:ss", pictures [getPic paths]}. Submitting adds a visit in memory; the lists,
 * details and statistics are computed from them. A user sees the visits of the stores he sees.
 * The "last" assessment is that of the newest finished plan with results (else the newest plan
 * with results); a store's arranged visit is the plan running today that lists it.
 */
public class VisitEndpoints implements Area {

    private static final String KIND_PLAN = "plan";
    private static final String KIND_TEMP = "temp";
    private static final String KIND_REMOTE = "remote";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("yyyy.MM.dd", Locale.US);

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(PlatformServer server) {
        server.mobile("uploadImgs", this::uploadImgs);
        server.mobile("uploadAssessment", this::uploadAssessment);
        server.mobile("getAssessmentRecords", this::getAssessmentRecords);
        server.mobile("getRandomStore", this::getRandomStore);
        server.mobile("getLastMultipleAssessment", this::getLastMultipleAssessment);
        server.mobile("getLastSingleAssessment", this::getLastSingleAssessment);
        server.mobile("getAssessment", this::getAssessment);
        server.mobile("getAssessmentItems", this::getAssessmentItems);
        server.mobile("getAssessmentListByLevelName", this::getAssessmentListByLevelName);
        server.mobile("getLastAssessmentsByStoreId", this::getLastAssessmentsByStoreId);
        server.mobile("getPlanInspectionHistoryList", this::getPlanHistoryList);
        server.mobile("getTempInspectionHistoryList", this::getTempHistoryList);
        server.mobile("getPlanAssessmentDetail", this::getPlanAssessmentDetail);
        server.mobile("getTempAssessmentDetail", this::getTempAssessmentDetail);
        server.mobile("submitPlanAssessment", this::submitPlanAssessment);
        server.mobile("submitTempAssessment", this::submitTempAssessment);
    }

    // ---- pictures and remote visits ----

    /** Keeps the file parts pic0..picN (in that order); Params: {url:[their paths for getPic?url=]}. */
    private Reply uploadImgs(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverJson();
        }
        List<String> names = new ArrayList<String>(req.files.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(index(a), index(b));
            }
        });
        if (names.isEmpty()) {
            return Reply.json(231, "no picture", null);
        }
        JsonArray urls = new JsonArray();
        for (String name : names) {
            Request.Part part = req.files.get(name);
            urls.add(req.data().putPicture(part.bytes, part.contentType));
        }
        JsonObject params = new JsonObject();
        params.add("url", urls);
        return Reply.json(200, "success", params);
    }

    /** A remote visit's comment and picture on a camera (resCode = its sysCode). */
    private Reply uploadAssessment(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject camera = VideoEndpoints.visibleCamera(data, user, req.param("resCode", "").trim());
            if (camera == null) {
                return Reply.json(231, "请选择门店的监控点", null);
            }
            String comment = req.param("assessment", "").trim();
            if (comment.isEmpty()) {
                return Reply.json(231, "评语为空", null);
            }
            JsonObject visit = newVisit(data, user, KIND_REMOTE, Data.num(camera, "storeId", 0), pictures(req.param("imgUrl", "")));
            visit.addProperty("camera", Data.str(camera, "sysCode", ""));
            visit.addProperty("comment", comment);
            return Reply.json(200, "success", null);
        }
    }

    /** Params: {recordCount, records:[{storeName, picUrl, comment}]}: remote visits, newest first; an empty page is 201. */
    private Reply getAssessmentRecords(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> all = visits(data, user, KIND_REMOTE);
            List<JsonObject> page = ChartEndpoints.page(all, req.intParam("curPage", 1), req.intParam("numPerPage", 15));
            if (page.isEmpty()) {
                return Reply.json(201, "no data", null);
            }
            JsonArray records = new JsonArray();
            for (JsonObject v : page) {
                JsonObject r = new JsonObject();
                r.addProperty("storeName", storeName(data, v));
                r.addProperty("picUrl", first(v.get("pictures")));
                r.addProperty("comment", Data.str(v, "comment", ""));
                records.add(r);
            }
            JsonObject params = new JsonObject();
            params.addProperty("recordCount", all.size());
            params.add("records", records);
            return Reply.json(200, "success", params);
        }
    }

    /** Params: {pid, storeID, storeName, cameraRegionSyscode}: one of the user's stores that has cameras, at random; none: HTTP 404. */
    private Reply getRandomStore(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> stores = new ArrayList<JsonObject>();
            for (JsonObject store : ChartEndpoints.visibleStores(data, user)) {
                if (!VideoEndpoints.camerasOf(data, store).isEmpty()) {
                    stores.add(store);
                }
            }
            if (stores.isEmpty()) {
                return Reply.http(404, "no store");
            }
            JsonObject store = stores.get(random.nextInt(stores.size()));
            JsonObject bean = VideoEndpoints.storeBean(store);
            JsonObject params = new JsonObject();
            params.add("pid", bean.get("pid"));
            params.add("storeID", store.get("id"));
            params.addProperty("storeName", Data.str(store, "name", ""));
            params.add("cameraRegionSyscode", bean.get("cameraRegionSyscode"));
            return Reply.json(200, "success", params);
        }
    }

    // ---- statistics ----

    /** Params: {period, level:[{levelName, color, proportion (%), count}]}: the last plan's stores by level. */
    private Reply getLastMultipleAssessment(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject plan = lastPlan(data, user);
            JsonObject params = new JsonObject();
            JsonArray levels = new JsonArray();
            if (plan != null) {
                List<JsonObject> results = planResults(data, user, plan);
                for (JsonElement e : levels(data)) {
                    JsonObject level = e.getAsJsonObject();
                    int count = 0;
                    for (JsonObject v : results) {
                        if (Data.str(level, "name", "").equals(Data.str(level(data, v), "name", null))) {
                            count++;
                        }
                    }
                    JsonObject l = new JsonObject();
                    l.addProperty("levelName", Data.str(level, "name", ""));
                    l.addProperty("color", Data.num(level, "color", 0));
                    l.addProperty("proportion", Math.round(count * 1000.0 / results.size()) / 10.0);
                    l.addProperty("count", count);
                    levels.add(l);
                }
                params.addProperty("period", period(plan));
            }
            params.add("level", levels);
            return Reply.json(200, "success", params);
        }
    }

    /** Params: [{period, score, levelName, storeID, storeName}]: the plan results of the user's store with the newest one, newest first. */
    private Reply getLastSingleAssessment(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonArray list = new JsonArray();
            List<JsonObject> all = visits(data, user, KIND_PLAN);
            if (!all.isEmpty()) {
                String storeId = Data.str(all.get(0), "storeId", "");
                for (JsonObject v : all) {
                    if (storeId.equals(Data.str(v, "storeId", null))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("period", period(plan(data, v)));
                        o.addProperty("score", score(v));
                        o.addProperty("levelName", Data.str(level(data, v), "name", ""));
                        o.add("storeID", v.get("storeId"));
                        o.addProperty("storeName", storeName(data, v));
                        list.add(o);
                    }
                }
            }
            return Reply.json(200, "success", list);
        }
    }

    /** Params: {counts, period, stores:[...]}: the last plan's results at levelName, best first; paged. */
    private Reply getAssessmentListByLevelName(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject plan = lastPlan(data, user);
            String levelName = req.param("levelName", "");
            List<JsonObject> found = new ArrayList<JsonObject>();
            if (plan != null) {
                for (JsonObject v : planResults(data, user, plan)) {
                    if (levelName.equals(Data.str(level(data, v), "name", null))) {
                        found.add(v);
                    }
                }
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(score(b), score(a));
                }
            });
            JsonArray stores = new JsonArray();
            for (JsonObject v : ChartEndpoints.page(found, req.intParam("curPage", 1), req.intParam("numPerPage", 15))) {
                stores.add(resultRow(data, v, false));
            }
            JsonObject params = new JsonObject();
            params.addProperty("counts", found.size());
            params.addProperty("period", plan == null ? "" : period(plan));
            params.add("stores", stores);
            return Reply.json(200, "success", params);
        }
    }

    /** Params: [{period, levelName, storeID, jobID, totalScore, storeName, score, color, resultID}]: a store's plan results, newest first; none is 201. */
    private Reply getLastAssessmentsByStoreId(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            String storeId = req.param("storeID", "").trim();
            JsonArray list = new JsonArray();
            for (JsonObject v : visits(data, user, KIND_PLAN)) {
                if (storeId.equals(Data.str(v, "storeId", null))) {
                    list.add(resultRow(data, v, true));
                }
            }
            if (list.size() == 0) {
                return Reply.json(201, "no data", null);
            }
            return Reply.json(200, "success", list);
        }
    }

    // ---- assessment items and phrases ----

    /** Params: {Assessment:[{Id, Description}]}: the common phrases. */
    private Reply getAssessment(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverJson();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.data().list("assessmentPhrases")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("Id", Data.str(p, "id", ""));
            o.addProperty("Description", Data.str(p, "text", ""));
            list.add(o);
        }
        JsonObject params = new JsonObject();
        params.add("Assessment", list);
        return Reply.json(200, "success", params);
    }

    /** Params: [{categoryID, categoryName, subCategories:[{subCategoryID, subCategoryName, subCategoryScore}]}]; none is 201. */
    private Reply getAssessmentItems(Request req) {
        if (req.sessionUser() == null) {
            return Reply.sessionOverJson();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.data().list("assessmentItems")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement i : list(c.get("items"))) {
                JsonObject item = i.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("subCategoryID", Data.str(item, "id", ""));
                s.addProperty("subCategoryName", Data.str(item, "name", ""));
                s.addProperty("subCategoryScore", Data.num(item, "score", 0));
                subs.add(s);
            }
            if (subs.size() == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("categoryID", Data.str(c, "id", ""));
            o.addProperty("categoryName", Data.str(c, "name", ""));
            o.add("subCategories", subs);
            list.add(o);
        }
        if (list.size() == 0) {
            return Reply.json(201, "no data", null);
        }
        return Reply.json(200, "success", list);
    }

    // ---- history ----

    /** Params: {counts, stores:[{name, storeID, resultID, levelName, score, createTime, picCount, color}]}: plan visits, newest first. */
    private Reply getPlanHistoryList(Request req) {
        return historyList(req, KIND_PLAN);
    }

    /** Params: {counts, stores:[{name, storeID, resultID, createTime, picCount}]}: temporary visits, newest first. */
    private Reply getTempHistoryList(Request req) {
        return historyList(req, KIND_TEMP);
    }

    private Reply historyList(Request req, String kind) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> all = visits(data, user, kind);
            JsonArray stores = new JsonArray();
            for (JsonObject v : ChartEndpoints.page(all, req.intParam("curPage", 1), req.intParam("numPerPage", 15))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", storeName(data, v));
                o.addProperty("storeID", Data.str(v, "storeId", ""));
                o.addProperty("resultID", Data.str(v, "resultID", ""));
                if (KIND_PLAN.equals(kind)) {
                    JsonObject level = level(data, v);
                    o.addProperty("levelName", Data.str(level, "name", ""));
                    o.addProperty("score", score(v));
                    o.addProperty("color", Data.num(level, "color", 0));
                }
                o.addProperty("createTime", Data.str(v, "createTime", ""));
                o.addProperty("picCount", list(v.get("pictures")).size());
                stores.add(o);
            }
            JsonObject params = new JsonObject();
            params.addProperty("counts", all.size());
            params.add("stores", stores);
            return Reply.json(200, "success", params);
        }
    }

    /** Params: {urls, suggestion, categories:[{categoryName, subCategories:[{subCategoryName, subCategoryScore, subCategoryMaxScore}]}]}. */
    private Reply getPlanAssessmentDetail(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject v = visit(data, user, KIND_PLAN, req.param("storeID"), req.param("resultID"));
            if (v == null) {
                return Reply.json(201, "no data", null);
            }
            JsonObject scores = v.has("scores") ? v.getAsJsonObject("scores") : new JsonObject();
            JsonArray categories = new JsonArray();
            for (JsonElement e : data.list("assessmentItems")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray subs = new JsonArray();
                for (JsonElement i : list(c.get("items"))) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject s = new JsonObject();
                    s.addProperty("subCategoryName", Data.str(item, "name", ""));
                    s.addProperty("subCategoryScore", Data.num(scores, Data.str(item, "id", ""), 0));
                    s.addProperty("subCategoryMaxScore", Data.num(item, "score", 0));
                    subs.add(s);
                }
                JsonObject o = new JsonObject();
                o.addProperty("categoryName", Data.str(c, "name", ""));
                o.add("subCategories", subs);
                categories.add(o);
            }
            JsonObject params = new JsonObject();
            params.add("urls", list(v.get("pictures")));
            params.addProperty("suggestion", Data.str(v, "suggestion", ""));
            params.add("categories", categories);
            return Reply.json(200, "success", params);
        }
    }

    /** Params: {urls, assessment}. */
    private Reply getTempAssessmentDetail(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject v = visit(data, user, KIND_TEMP, req.param("storeID"), req.param("resultID"));
            if (v == null) {
                return Reply.json(201, "no data", null);
            }
            JsonObject params = new JsonObject();
            params.add("urls", list(v.get("pictures")));
            params.addProperty("assessment", Data.str(v, "comment", ""));
            return Reply.json(200, "success", params);
        }
    }

    // ---- submitting ----

    /**
     * An arranged visit's scores (scores = [{"itemId": score}], urls = JSON list, suggestion).
     * 251 the store is not in plan jobID, 252 the plan is not running today, 253 already assessed.
     */
    private Reply submitPlanAssessment(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject store = visibleStore(data, user, req.param("storeID"));
            JsonObject plan = data.find("plans", "jobID", req.param("jobID", "").trim());
            if (store == null || plan == null || !list(plan.get("storeIds")).contains(store.get("id"))) {
                return Reply.json(251, "store is not in the plan", null);
            }
            if (!running(plan, LocalDate.now())) {
                return Reply.json(252, "the plan is over", null);
            }
            if (result(data, plan, Data.str(store, "id", "")) != null) {
                return Reply.json(253, "store already assessed", null);
            }
            Map<String, Integer> given = new HashMap<String, Integer>();
            try {
                for (JsonElement e : JsonParser.parseString(req.param("scores", "[]")).getAsJsonArray()) {
                    for (Map.Entry<String, JsonElement> s : e.getAsJsonObject().entrySet()) {
                        given.put(s.getKey(), s.getValue().getAsInt());
                    }
                }
            } catch (RuntimeException e) {
                return Reply.json(231, "bad scores", null);
            }
            JsonObject scores = new JsonObject();
            for (JsonElement c : data.list("assessmentItems")) {
                for (JsonElement i : list(c.getAsJsonObject().get("items"))) {
                    JsonObject item = i.getAsJsonObject();
                    String id = Data.str(item, "id", "");
                    Integer score = given.get(id);
                    scores.addProperty(id, Math.max(0, Math.min(Data.num(item, "score", 0), score == null ? 0 : score)));
                }
            }
            JsonObject visit = newVisit(data, user, KIND_PLAN, Data.num(store, "id", 0), jsonList(req.param("urls")));
            visit.add("jobID", plan.get("jobID"));
            visit.add("scores", scores);
            visit.addProperty("suggestion", req.param("suggestion", ""));
            return Reply.json(200, "success", null);
        }
    }

    /** A temporary visit (storeID, assessment, urls = JSON list). */
    private Reply submitTempAssessment(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            JsonObject store = visibleStore(data, user, req.param("storeID"));
            if (store == null) {
                return Reply.json(231, "store does not exist", null);
            }
            JsonObject visit = newVisit(data, user, KIND_TEMP, Data.num(store, "id", 0), jsonList(req.param("urls")));
            visit.addProperty("comment", req.param("assessment", ""));
            return Reply.json(200, "success", null);
        }
    }

    // ---- for the store lists ----

    /** Adds a store's arranged visit today to a store node: isConfigPatrol, jobID, isProcessed (all 0 when none). */
    static void addPlanFields(Data data, JsonObject store, JsonObject node) {
        LocalDate today = LocalDate.now();
        for (JsonElement e : data.list("plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (running(plan, today) && list(plan.get("storeIds")).contains(store.get("id"))) {
                node.addProperty("isConfigPatrol", 1);
                node.addProperty("jobID", Data.num(plan, "jobID", 0));
                node.addProperty("isProcessed", result(data, plan, Data.str(store, "id", "")) != null ? 1 : 0);
                return;
            }
        }
        node.addProperty("isConfigPatrol", 0);
        node.addProperty("jobID", 0);
        node.addProperty("isProcessed", 0);
    }

    // ---- helpers ----

    /** The user's visits of a kind, newest first. */
    private static List<JsonObject> visits(Data data, JsonObject user, String kind) {
        Set<String> stores = new HashSet<String>();
        for (JsonObject s : ChartEndpoints.visibleStores(data, user)) {
            stores.add(Data.str(s, "id", ""));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (kind.equals(Data.str(v, "kind", null)) && stores.contains(Data.str(v, "storeId", ""))) {
                list.add(v);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Data.str(b, "createTime", "").compareTo(Data.str(a, "createTime", ""));
                return c != 0 ? c : Integer.compare(Data.num(b, "resultID", 0), Data.num(a, "resultID", 0));
            }
        });
        return list;
    }

    private static JsonObject visit(Data data, JsonObject user, String kind, String storeId, String resultId) {
        for (JsonObject v : visits(data, user, kind)) {
            if (Data.str(v, "resultID", "").equals(resultId) && Data.str(v, "storeId", "").equals(storeId)) {
                return v;
            }
        }
        return null;
    }

    private static JsonObject newVisit(Data data, JsonObject user, String kind, int storeId, JsonArray pictures) {
        if (!data.root().has("visits")) {
            data.root().add("visits", new JsonArray());
        }
        int max = 0;
        for (JsonElement e : data.list("visits")) {
            max = Math.max(max, Data.num(e.getAsJsonObject(), "resultID", 0));
        }
        JsonObject v = new JsonObject();
        v.addProperty("resultID", max + 1);
        v.addProperty("kind", kind);
        v.addProperty("storeId", storeId);
        v.addProperty("user", Data.str(user, "name", ""));
        v.addProperty("createTime", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
        v.add("pictures", pictures);
        data.root().getAsJsonArray("visits").add(v);
        return v;
    }

    /** The newest finished plan with results in the user's stores; else the newest plan with results; else null. */
    private static JsonObject lastPlan(Data data, JsonObject user) {
        List<JsonObject> plans = new ArrayList<JsonObject>();
        for (JsonElement e : data.list("plans")) {
            plans.add(e.getAsJsonObject());
        }
        Collections.sort(plans, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.str(b, "start", "").compareTo(Data.str(a, "start", ""));
            }
        });
        LocalDate today = LocalDate.now();
        JsonObject newest = null;
        for (JsonObject plan : plans) {
            if (planResults(data, user, plan).isEmpty()) {
                continue;
            }
            if (LocalDate.parse(Data.str(plan, "end", "")).isBefore(today)) {
                return plan;
            }
            if (newest == null) {
                newest = plan;
            }
        }
        return newest;
    }

    private static List<JsonObject> planResults(Data data, JsonObject user, JsonObject plan) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject v : visits(data, user, KIND_PLAN)) {
            if (Data.str(plan, "jobID", "").equals(Data.str(v, "jobID", null))) {
                list.add(v);
            }
        }
        return list;
    }

    /** The plan result of a store (any user), or null. */
    private static JsonObject result(Data data, JsonObject plan, String storeId) {
        for (JsonElement e : data.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (KIND_PLAN.equals(Data.str(v, "kind", null)) && storeId.equals(Data.str(v, "storeId", null))
                    && Data.str(plan, "jobID", "").equals(Data.str(v, "jobID", null))) {
                return v;
            }
        }
        return null;
    }

    private static boolean running(JsonObject plan, LocalDate day) {
        return !day.isBefore(LocalDate.parse(Data.str(plan, "start", ""))) && !day.isAfter(LocalDate.parse(Data.str(plan, "end", "")));
    }

    private static JsonObject plan(Data data, JsonObject visit) {
        return data.find("plans", "jobID", Data.str(visit, "jobID", null));
    }

    /** "yyyy.MM.dd-yyyy.MM.dd" */
    private static String period(JsonObject plan) {
        if (plan == null) {
            return "";
        }
        return LocalDate.parse(Data.str(plan, "start", "")).format(PERIOD) + "-" + LocalDate.parse(Data.str(plan, "end", "")).format(PERIOD);
    }

    /** One plan result row: period, levelName, storeID, jobID, [totalScore,] storeName, score, color, resultID. */
    private static JsonObject resultRow(Data data, JsonObject v, boolean withTotal) {
        JsonObject level = level(data, v);
        JsonObject o = new JsonObject();
        o.addProperty("period", period(plan(data, v)));
        o.addProperty("levelName", Data.str(level, "name", ""));
        o.add("storeID", v.get("storeId"));
        o.addProperty("jobID", Data.num(v, "jobID", 0));
        if (withTotal) {
            o.addProperty("totalScore", fullScore(data));
        }
        o.addProperty("storeName", storeName(data, v));
        o.addProperty("score", score(v));
        o.addProperty("color", Data.num(level, "color", 0));
        o.addProperty("resultID", Data.num(v, "resultID", 0));
        return o;
    }

    private static int score(JsonObject v) {
        int sum = 0;
        if (v.has("scores")) {
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("scores").entrySet()) {
                sum += e.getValue().getAsInt();
            }
        }
        return sum;
    }

    private static int fullScore(Data data) {
        int sum = 0;
        for (JsonElement c : data.list("assessmentItems")) {
            for (JsonElement i : list(c.getAsJsonObject().get("items"))) {
                sum += Data.num(i.getAsJsonObject(), "score", 0);
            }
        }
        return sum;
    }

    private static JsonArray levels(Data data) {
        return data.list("assessmentLevels");
    }

    /** The level of a plan result: the highest whose minPercent its share of the full score reaches. */
    private static JsonObject level(Data data, JsonObject v) {
        double percent = score(v) * 100.0 / Math.max(1, fullScore(data));
        JsonObject best = null;
        for (JsonElement e : levels(data)) {
            JsonObject level = e.getAsJsonObject();
            int min = Data.num(level, "minPercent", 0);
            if (percent >= min && (best == null || min > Data.num(best, "minPercent", 0))) {
                best = level;
            }
        }
        return best;
    }

    private static JsonObject visibleStore(Data data, JsonObject user, String storeId) {
        for (JsonObject store : ChartEndpoints.visibleStores(data, user)) {
            if (Data.str(store, "id", "").equals(storeId == null ? null : storeId.trim())) {
                return store;
            }
        }
        return null;
    }

    private static String storeName(Data data, JsonObject v) {
        return Data.str(data.find("stores", "id", Data.str(v, "storeId", null)), "name", "");
    }

    /** A JSON list of strings (as the app sends urls); anything else gives an empty list. */
    private static JsonArray jsonList(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null ? "[]" : text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonArray pictures(String url) {
        JsonArray list = new JsonArray();
        if (url != null && !url.trim().isEmpty()) {
            list.add(url.trim());
        }
        return list;
    }

    private static JsonArray list(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String first(JsonElement e) {
        JsonArray a = list(e);
        return a.size() > 0 ? a.get(0).getAsString() : "";
    }

    /** The number in a part name such as "pic3" (for ordering). */
    private static int index(String name) {
        String digits = name.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 9 ? digits.substring(0, 9) : digits);
    }
}
