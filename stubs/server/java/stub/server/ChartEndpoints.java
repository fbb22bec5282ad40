/* Part of the platform server's stand-in: the charts (flow, trade, bag rate, visitors) and the area/store pickers. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chart answers are computed from data.json "traffic": per store (traffic.stores) a daily base of
 * visitors, weekday and hour weights, a buy rate, an average ticket (cents) and the visitors'
 * sex/age mix; for all stores month weights, a yearly growth from baseYear and a factor per weather
 * code; the weather of a day comes from the store's province (traffic.weather: a cycle of codes
 * indexed by the day's number). Visitors of a store, day and hour:
 * dailyIn * weekday * month * weatherFactor * (1+growth)^(year-baseYear) * hourWeight / sum(hours);
 * buyers: in * buyRate * (2 - weatherFactor); amount: buyers * ticket.
 * <p>
 * resourceID: "-1" the user's stores, "CU_id" the stores of an area (or the store id, for a
 * center), "R_id" one store. type: 1 day (24 hours), 2 week (Mon-Sun), 3 month (its days),
 * 4 year (its months). Rates are the % change against the previous period.
 */
public class ChartEndpoints implements Area {

    private static final int DAY = 1;
    private static final int WEEK = 2;
    private static final int MONTH = 3;
    private static final int YEAR = 4;
    private static final String[] AGES = {"infant", "child", "youngster", "adolescent", "youth", "prime", "midlife",
            "quinquagen", "old"};
    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("MM-dd", Locale.US);
    private static final DateTimeFormatter MONTH_LABEL = DateTimeFormatter.ofPattern("yyyy-MM", Locale.US);

    @Override
    public void register(PlatformServer server) {
        server.mobile("getFlowChart", this::getFlowChart);
        server.mobile("getTradeChart", this::getTradeChart);
        server.mobile("getTradeNumberChart", this::getTradeNumberChart);
        server.mobile("getBagRateChart", this::getBagRateChart);
        server.mobile("getComplexChart", this::getComplexChart);
        server.mobile("getOverviewInfo", this::getOverviewInfo);
        server.mobile("getProspectInfo", this::getProspectInfo);
        server.mobile("getFlowYoyMomInfo", this::getFlowYoyMomInfo);
        server.mobile("getAllProvincesAndCities", this::getAllProvincesAndCities);
        server.mobile("getStores", this::getStores);
    }

    // ---- charts ----

    private Reply getFlowChart(Request req) {
        return chart(req, (params, q) -> {
            JsonArray flow = new JsonArray();
            for (Point p : q.points) {
                JsonObject o = new JsonObject();
                o.addProperty("Time", p.label);
                o.addProperty("NumberIn", p.in);
                o.addProperty("NumberOut", p.out);
                o.addProperty("NumberRetention", p.retention);
                flow.add(o);
            }
            params.addProperty("TotalFlow", q.total.in);
            params.add("Flow", flow);
        });
    }

    private Reply getTradeChart(Request req) {
        return chart(req, (params, q) -> {
            params.addProperty("TotalTrade", q.total.amount);
            params.add("Trade", tradeList(q.points));
        });
    }

    private Reply getTradeNumberChart(Request req) {
        return chart(req, (params, q) -> {
            params.addProperty("TotalTradeNumber", q.total.buyers);
            params.add("TradeNumber", tradeNumberList(q.points));
        });
    }

    private Reply getBagRateChart(Request req) {
        return chart(req, (params, q) -> {
            params.addProperty("TotalBagRate", q.total.bagRate());
            params.add("Bag", bagList(q.points));
        });
    }

    private Reply getComplexChart(Request req) {
        return chart(req, (params, q) -> {
            JsonArray flow = new JsonArray();
            for (Point p : q.points) {
                JsonObject o = new JsonObject();
                o.addProperty("Time", p.label);
                o.addProperty("NumberIn", p.in);
                o.addProperty("NumberOut", p.out);
                flow.add(o);
            }
            JsonObject complex = new JsonObject();
            complex.add("Flow", flow);
            complex.add("Trade", tradeList(q.points));
            complex.add("Bag", bagList(q.points));
            complex.add("TradeNumber", tradeNumberList(q.points));
            params.add("Complex", complex);
        });
    }

    private Reply getOverviewInfo(Request req) {
        return chart(req, (params, q) -> {
            Point now = q.total;
            Point before = q.model.total(q.stores, q.period.previous());
            params.add("Flow", pair("TotalFlow", now.in, "FlowRate", rate(now.in, before.in)));
            params.add("Trade", pair("TotalTrade", now.amount, "TradeRate", rate(now.amount, before.amount)));
            params.add("Number", pair("TotalNumber", now.buyers, "NumberRate", rate(now.buyers, before.buyers)));
            params.add("Bag", pair("TotalBagRate", now.bagRate(), "BagRate", rate(now.bagRate(), before.bagRate())));
        });
    }

    private Reply getProspectInfo(Request req) {
        return chart(req, (params, q) -> {
            long male = 0;
            long female = 0;
            long[][] ages = new long[AGES.length][2];
            for (JsonObject store : q.stores) {
                JsonObject profile = q.model.profile(store);
                long in = q.model.total(Collections.singletonList(store), q.period).in;
                long m = Math.round(in * dbl(profile, "male", 0.5));
                male += m;
                female += in - m;
                double[] mix = weights(profile, "age", AGES.length);
                for (int i = 0; i < AGES.length; i++) {
                    ages[i][0] += Math.round(m * mix[i]);
                    ages[i][1] += Math.round((in - m) * mix[i]);
                }
            }
            params.add("sex", sex(male, female));
            JsonObject age = new JsonObject();
            for (int i = 0; i < AGES.length; i++) {
                age.add(AGES[i], sex(ages[i][0], ages[i][1]));
            }
            params.add("age", age);
        });
    }

    private Reply getFlowYoyMomInfo(Request req) {
        return chart(req, (params, q) -> {
            long current = q.total.in;
            params.addProperty("currentFlow", current);
            params.addProperty("currentWeather", q.model.weather(q.stores, q.period));
            params.add("mom", compare(q, q.period.previous(), current, "mom"));
            params.add("yoy", compare(q, q.period.yearBefore(), current, "yoy"));
            if (q.period.type == DAY) {
                params.add("lastWeek", compare(q, q.period.shift(-7), current, "lastWeek"));
            }
        });
    }

    private static JsonObject compare(Query q, Period other, long current, String prefix) {
        long flow = q.model.total(q.stores, other).in;
        JsonObject o = new JsonObject();
        o.addProperty(prefix + "Flow", flow);
        o.addProperty(prefix + "Rate", rate(current, flow));
        o.addProperty(prefix + "Weather", q.model.weather(q.stores, other));
        return o;
    }

    /** One chart request: session, stores, period; body fills Params. */
    private Reply chart(Request req, ChartBody body) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> stores = storesOf(data, user, req.param("resourceID", "-1"));
            if (stores == null) {
                return Reply.json(231, "resource does not exist", null);
            }
            Period period = Period.parse(req.intParam("type", DAY), req.param("startTime"));
            if (period == null) {
                return Reply.json(231, "bad type or startTime", null);
            }
            Query q = new Query(new Model(data), stores, period);
            JsonObject params = new JsonObject();
            body.fill(params, q);
            return Reply.json(200, "success", params);
        }
    }

    private interface ChartBody {
        void fill(JsonObject params, Query q);
    }

    private static JsonArray tradeList(List<Point> points) {
        JsonArray list = new JsonArray();
        for (Point p : points) {
            JsonObject o = new JsonObject();
            o.addProperty("Time", p.label);
            o.addProperty("TradingVolume", p.amount);
            list.add(o);
        }
        return list;
    }

    private static JsonArray tradeNumberList(List<Point> points) {
        JsonArray list = new JsonArray();
        for (Point p : points) {
            JsonObject o = new JsonObject();
            o.addProperty("Time", p.label);
            o.addProperty("TradingNumber", p.buyers);
            list.add(o);
        }
        return list;
    }

    private static JsonArray bagList(List<Point> points) {
        JsonArray list = new JsonArray();
        for (Point p : points) {
            JsonObject o = new JsonObject();
            o.addProperty("Time", p.label);
            o.addProperty("BagRate", p.bagRate());
            list.add(o);
        }
        return list;
    }

    private static JsonObject pair(String totalName, Number total, String rateName, double rate) {
        JsonObject o = new JsonObject();
        o.addProperty(totalName, total);
        o.addProperty(rateName, rate);
        return o;
    }

    private static JsonObject sex(long male, long female) {
        JsonObject o = new JsonObject();
        o.addProperty("male", male);
        o.addProperty("female", female);
        return o;
    }

    /** % change from before to now, one decimal; 0 when before is 0. */
    private static double rate(double now, double before) {
        return before == 0 ? 0 : round1((now - before) / before * 100);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // ---- stores and areas ----

    /** The stores a user may see: "storeIds" of the user, or all. */
    static List<JsonObject> visibleStores(Data data, JsonObject user) {
        JsonElement ids = user == null ? null : user.get("storeIds");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().contains(store.get("id"))) {
                list.add(store);
            }
        }
        return list;
    }

    /** The user's stores that resourceID names ("-1", "CU_id", "R_id" or a bare area id); null if it names nothing. */
    static List<JsonObject> storesOf(Data data, JsonObject user, String resourceID) {
        List<JsonObject> visible = visibleStores(data, user);
        String id = resourceID.trim();
        if (id.isEmpty() || "-1".equals(id)) {
            return visible;
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (id.startsWith("R_")) {
            for (JsonObject s : visible) {
                if (id.substring(2).equals(Data.str(s, "id", ""))) {
                    list.add(s);
                }
            }
            return list.isEmpty() ? null : list;
        }
        if (id.startsWith("CU_")) {
            id = id.substring(3);
        }
        if (data.find("areas", "id", id) == null) {
            // A center is addressed by its store id.
            for (JsonObject s : visible) {
                if (id.equals(Data.str(s, "id", ""))) {
                    list.add(s);
                }
            }
            return list.isEmpty() ? null : list;
        }
        for (JsonObject s : visible) {
            if (inArea(data, Data.str(s, "areaId", ""), id)) {
                list.add(s);
            }
        }
        return list;
    }

    /** Whether area areaId is area ancestorId or lies under it. */
    private static boolean inArea(Data data, String areaId, String ancestorId) {
        for (int depth = 0; areaId != null && depth < 16; depth++) {
            if (areaId.equals(ancestorId)) {
                return true;
            }
            JsonObject area = data.find("areas", "id", areaId);
            areaId = area == null ? null : Data.str(area, "parentId", null);
        }
        return false;
    }

    /** Params: [{province:{id,name,...}, cities:[{id,name,...}]}], the areas holding the user's stores; paged by province. */
    private Reply getAllProvincesAndCities(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> stores = visibleStores(data, user);
            List<JsonObject> provinces = new ArrayList<JsonObject>();
            for (JsonElement e : data.list("areas")) {
                JsonObject area = e.getAsJsonObject();
                if ("-1".equals(Data.str(area, "parentId", "-1")) && hasStore(data, stores, area)) {
                    provinces.add(area);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject province : page(provinces, req.intParam("curPage", 1), req.intParam("numPerPage", 1000))) {
                JsonArray cities = new JsonArray();
                for (JsonElement e : data.list("areas")) {
                    JsonObject city = e.getAsJsonObject();
                    if (Data.str(province, "id", "").equals(Data.str(city, "parentId", null)) && hasStore(data, stores, city)) {
                        cities.add(areaNode(city));
                    }
                }
                JsonObject item = new JsonObject();
                item.add("province", areaNode(province));
                item.add("cities", cities);
                page.add(item);
            }
            return Reply.json(200, "success", page);
        }
    }

    /**
     * Params: {NUM, NodeList:[store nodes]}: the user's stores in resourceID (-1 = all), whose name holds keyword;
     * paged. A node carries the store's arranged visit (isConfigPatrol, jobID, isProcessed: see VisitEndpoints).
     */
    private Reply getStores(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverJson();
        }
        Data data = req.data();
        synchronized (data) {
            List<JsonObject> stores = storesOf(data, user, req.param("resourceID", "-1"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            String keyword = req.param("keyword", "").trim();
            for (JsonObject s : stores == null ? new ArrayList<JsonObject>() : stores) {
                if (keyword.isEmpty() || Data.str(s, "name", "").contains(keyword)) {
                    found.add(s);
                }
            }
            JsonArray nodes = new JsonArray();
            for (JsonObject s : page(found, req.intParam("curPage", 1), req.intParam("numPerPage", 15))) {
                JsonObject node = new JsonObject();
                node.add("id", s.get("id"));
                node.addProperty("name", Data.str(s, "name", ""));
                node.addProperty("nodeType", 3);
                node.addProperty("pid", Data.str(s, "areaId", ""));
                node.addProperty("sysCode", Data.str(s, "sysCode", ""));
                node.addProperty("isOnline", VideoEndpoints.storeOnline(data, s));
                VisitEndpoints.addPlanFields(data, s, node);
                nodes.add(node);
            }
            JsonObject params = new JsonObject();
            params.addProperty("NUM", found.size());
            params.add("NodeList", nodes);
            return Reply.json(200, "success", params);
        }
    }

    private static boolean hasStore(Data data, List<JsonObject> stores, JsonObject area) {
        for (JsonObject s : stores) {
            if (inArea(data, Data.str(s, "areaId", ""), Data.str(area, "id", ""))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject areaNode(JsonObject area) {
        JsonObject node = new JsonObject();
        node.add("id", area.get("id"));
        node.addProperty("name", Data.str(area, "name", ""));
        node.addProperty("nodeType", 2);
        node.addProperty("pid", Data.str(area, "parentId", "-1"));
        return node;
    }

    /** Page curPage (from 1; 0 counts as 1) of perPage items. */
    static <T> List<T> page(List<T> all, int curPage, int perPage) {
        perPage = Math.max(1, perPage);
        long first = (long) (Math.max(1, curPage) - 1) * perPage;
        List<T> page = new ArrayList<T>();
        for (long i = first; i < all.size() && i < first + perPage; i++) {
            page.add(all.get((int) i));
        }
        return page;
    }

    // ---- the model ----

    private static double dbl(JsonObject o, String field, double def) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    /** The field's array of n numbers (missing ones count 1). */
    private static double[] weights(JsonObject o, String field, int n) {
        double[] w = new double[n];
        JsonElement e = o == null ? null : o.get(field);
        JsonArray a = e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        for (int i = 0; i < n; i++) {
            w[i] = i < a.size() ? a.get(i).getAsDouble() : 1;
        }
        return w;
    }

    /** A period: the type, its first day and the day after its end. */
    static final class Period {
        final int type;
        final LocalDate start;
        final LocalDate end;

        private Period(int type, LocalDate start) {
            this.type = type;
            this.start = start;
            this.end = type == DAY ? start.plusDays(1) : type == WEEK ? start.plusWeeks(1)
                    : type == MONTH ? start.plusMonths(1) : start.plusYears(1);
        }

        /** type 1/2 with yyyy-MM-dd (a week from its Monday), 3 with yyyy-MM, 4 with yyyy; null if unreadable. */
        static Period parse(int type, String startTime) {
            if (startTime == null) {
                return null;
            }
            try {
                String s = startTime.trim();
                switch (type) {
                    case DAY:
                        return new Period(DAY, LocalDate.parse(s.substring(0, Math.min(10, s.length()))));
                    case WEEK:
                        return new Period(WEEK, LocalDate.parse(s.substring(0, Math.min(10, s.length()))).with(DayOfWeek.MONDAY));
                    case MONTH:
                        return new Period(MONTH, YearMonth.parse(s.substring(0, Math.min(7, s.length()))).atDay(1));
                    case YEAR:
                        return new Period(YEAR, LocalDate.of(Integer.parseInt(s.substring(0, Math.min(4, s.length()))), 1, 1));
                    default:
                        return null;
                }
            } catch (DateTimeParseException | NumberFormatException e) {
                return null;
            }
        }

        Period previous() {
            return type == DAY ? shift(-1) : type == WEEK ? shift(-7)
                    : new Period(type, type == MONTH ? start.minusMonths(1) : start.minusYears(1));
        }

        Period yearBefore() {
            LocalDate day = start.minusYears(1);
            return new Period(type, type == WEEK ? day.with(DayOfWeek.MONDAY) : day);
        }

        Period shift(int days) {
            return new Period(type, start.plusDays(days));
        }
    }

    /** One chart point (or a total): visitors in/out/inside, buyers, amount in cents. */
    static final class Point {
        final String label;
        long in;
        long out;
        long retention;
        long buyers;
        long amount;

        Point(String label) {
            this.label = label;
        }

        void add(Point p) {
            in += p.in;
            out += p.out;
            retention += p.retention;
            buyers += p.buyers;
            amount += p.amount;
        }

        /** Buyers per 100 visitors, one decimal. */
        double bagRate() {
            return in == 0 ? 0 : round1(buyers * 100.0 / in);
        }
    }

    /** A request's figures: the points of the period for the stores, and their total. */
    private static final class Query {
        final Model model;
        final List<JsonObject> stores;
        final Period period;
        final List<Point> points;
        final Point total;

        Query(Model model, List<JsonObject> stores, Period period) {
            this.model = model;
            this.stores = stores;
            this.period = period;
            this.points = model.points(stores, period);
            this.total = new Point("");
            for (Point p : points) {
                total.add(p);
            }
        }
    }

    /** The figures derived from data.json "traffic". */
    private static final class Model {
        private final Data data;
        private final JsonObject traffic;

        Model(Data data) {
            this.data = data;
            JsonElement e = data.root().get("traffic");
            this.traffic = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonObject profile(JsonObject store) {
            JsonElement list = traffic.get("stores");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject p = e.getAsJsonObject();
                    if (Data.str(p, "storeId", "").equals(Data.str(store, "id", null))) {
                        return p;
                    }
                }
            }
            return new JsonObject();
        }

        /** The weather code of a store's day: its area's (or an ancestor's) cycle at the day's number; 0 if none. */
        int weather(JsonObject store, LocalDate day) {
            String areaId = Data.str(store, "areaId", null);
            JsonElement list = traffic.get("weather");
            for (int depth = 0; areaId != null && depth < 16 && list != null && list.isJsonArray(); depth++) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject w = e.getAsJsonObject();
                    if (areaId.equals(Data.str(w, "areaId", null)) && w.get("cycle").getAsJsonArray().size() > 0) {
                        JsonArray cycle = w.get("cycle").getAsJsonArray();
                        return cycle.get((int) Math.floorMod(day.toEpochDay(), (long) cycle.size())).getAsInt();
                    }
                }
                JsonObject area = data.find("areas", "id", areaId);
                areaId = area == null ? null : Data.str(area, "parentId", null);
            }
            return 0;
        }

        /** The weather of a period: the most frequent code of the first store's days. */
        int weather(List<JsonObject> stores, Period period) {
            if (stores.isEmpty()) {
                return 0;
            }
            Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
            int best = 0;
            for (LocalDate d = period.start; d.isBefore(period.end); d = d.plusDays(1)) {
                int code = weather(stores.get(0), d);
                int n = counts.containsKey(code) ? counts.get(code) + 1 : 1;
                counts.put(code, n);
                if (best == 0 || n > counts.get(best) || (n == counts.get(best) && code < best)) {
                    best = code;
                }
            }
            return best;
        }

        private double weatherFactor(int code) {
            double[] f = weights(traffic, "weatherFactors", 6);
            return code >= 1 && code <= f.length ? f[code - 1] : 1;
        }

        /** Hourly visitors in of a store's day (24 values). */
        long[] hoursIn(JsonObject store, JsonObject profile, LocalDate day) {
            double[] hours = weights(profile, "hours", 24);
            double sum = 0;
            for (double h : hours) {
                sum += h;
            }
            double daily = dbl(profile, "dailyIn", 0)
                    * weights(profile, "weekday", 7)[day.getDayOfWeek().getValue() - 1]
                    * weights(traffic, "monthWeights", 12)[day.getMonthValue() - 1]
                    * weatherFactor(weather(store, day))
                    * Math.pow(1 + dbl(traffic, "yearGrowth", 0), day.getYear() - dbl(traffic, "baseYear", day.getYear()));
            long[] in = new long[24];
            for (int h = 0; h < 24; h++) {
                in[h] = sum == 0 ? 0 : Math.round(daily * hours[h] / sum);
            }
            return in;
        }

        /** A store's day, hour by hour: visitors leave in the hour after they came (the last hour's leave at closing). */
        Point[] day(JsonObject store, LocalDate day) {
            JsonObject profile = profile(store);
            long[] in = hoursIn(store, profile, day);
            double buyRate = dbl(profile, "buyRate", 0) * (2 - weatherFactor(weather(store, day)));
            long ticket = Math.round(dbl(profile, "ticket", 0));
            Point[] points = new Point[24];
            long inside = 0;
            for (int h = 0; h < 24; h++) {
                Point p = new Point(String.format(Locale.US, "%02d:00", h));
                p.in = in[h];
                p.out = (h > 0 ? in[h - 1] : 0) + (h == 23 ? in[h] : 0);
                inside += p.in - p.out;
                p.retention = inside;
                p.buyers = Math.round(p.in * buyRate);
                p.amount = p.buyers * ticket;
                points[h] = p;
            }
            return points;
        }

        /** The whole day as one point (everyone has left: no retention). */
        Point dayTotal(JsonObject store, LocalDate day, String label) {
            Point total = new Point(label);
            for (Point p : day(store, day)) {
                total.add(p);
            }
            total.retention = 0;
            return total;
        }

        List<Point> points(List<JsonObject> stores, Period period) {
            List<Point> points = new ArrayList<Point>();
            if (period.type == DAY) {
                for (int h = 0; h < 24; h++) {
                    points.add(new Point(String.format(Locale.US, "%02d:00", h)));
                }
                for (JsonObject s : stores) {
                    Point[] hours = day(s, period.start);
                    for (int h = 0; h < 24; h++) {
                        points.get(h).add(hours[h]);
                    }
                }
            } else if (period.type == YEAR) {
                for (int m = 0; m < 12; m++) {
                    LocalDate first = period.start.plusMonths(m);
                    Point month = new Point(first.format(MONTH_LABEL));
                    for (LocalDate d = first; d.isBefore(first.plusMonths(1)); d = d.plusDays(1)) {
                        for (JsonObject s : stores) {
                            month.add(dayTotal(s, d, ""));
                        }
                    }
                    points.add(month);
                }
            } else {
                for (LocalDate d = period.start; d.isBefore(period.end); d = d.plusDays(1)) {
                    Point day = new Point(d.format(DAY_LABEL));
                    for (JsonObject s : stores) {
                        day.add(dayTotal(s, d, ""));
                    }
                    points.add(day);
                }
            }
            return points;
        }

        Point total(List<JsonObject> stores, Period period) {
            Point total = new Point("");
            for (Point p : points(stores, period)) {
                total.add(p);
            }
            return total;
        }
    }
}
