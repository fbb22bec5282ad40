/* Part of the platform server's stand-in: playback, the record queries on the MAG (mag/queryVrmRecording, mag/queryNcgRecording). */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A camera's recordings come from its "record": schedule [{from "HH:mm", to "HH:mm" (24:00 = end of
 * day), type (1 scheduled, 2 motion, 4 alarm, 16 manual)}] repeated every day, keepDays (days kept,
 * today included), fileMinutes (a block is cut into files of at most this length), kbps (for the
 * file sizes), until (optional "yyyy-MM-dd HH:mm:ss": nothing recorded after it). A query answers
 * the files overlapping its time range, cut to that range, and never later than now.
 * <p>
 * Both paths answer by the form field "method" (the MagMessage is in "param" or the raw body):
 * queryVrmRecording a RecordBody inside the MagMessage's Params (camera by cameraindexcode = sysCode;
 * times ISO "yyyy-MM-ddTHH:mm:ss.000Z" in local time, or epoch seconds for storage type 3);
 * queryNcgRecording Params/Params with one Message per file (camera by CameraIndexcode = gbSysCode;
 * times "yyyyMMddTHHmmssZ"; FromIndex..ToIndex). No files: BComplete 0.
 */
public class RecordEndpoints implements Area {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'.000Z'";
    private static final String COMPACT = "yyyyMMdd'T'HHmmss'Z'";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String COMMAND_RECORD = "13";
    /** Storage type (recordPos - 1) of a device's own disk: its play url carries the device login. */
    private static final int STORAGE_DEVICE = 3;

    @Override
    public void register(PlatformServer server) {
        server.mobile("mag/queryVrmRecording", this::query);
        server.mobile("mag/queryNcgRecording", this::query);
    }

    private Reply query(Request req) {
        String param = req.param("param");
        String xml = param != null ? param : req.body;
        Data data = req.data();
        synchronized (data) {
            if ("queryNcgRecording".equals(req.param("method"))) {
                return ncg(data, xml);
            }
            return vrm(data, xml);
        }
    }

    /** RecordBody: BComplete and QueryResult with the segments. */
    private Reply vrm(Data data, String xml) {
        JsonObject camera = data.find("cameras", "sysCode", element(xml, "cameraindexcode"));
        int storageType = intOf(element(xml, "StorageType"), intOf(Data.str(camera, "recordPos", "1").split(",")[0], 1) - 1);
        long begin = parseTime(element(xml, "BeginTime"));
        long end = parseTime(element(xml, "EndTime"));
        Set<Integer> types = new HashSet<Integer>();
        Matcher m = Pattern.compile("<RecType>\\s*(\\d+)\\s*</RecType>").matcher(xml == null ? "" : xml);
        while (m.find()) {
            types.add(Integer.parseInt(m.group(1)));
        }
        List<long[]> files = camera == null || begin < 0 || end < 0 ? new ArrayList<long[]>() : files(camera, begin, end, types);
        String playUrl = playUrl(data, camera, storageType);
        Xml reply = AccountEndpoints.magReply(COMMAND_RECORD, camera == null ? 400 : 200).open("Params")
                .add("BComplete", files.isEmpty() ? 0 : 1)
                .open("QueryResult")
                .add("SegmentCount", files.size())
                .add("QueryType", 0)
                .add("bRecvAll", 1)
                .add("SegmentListPlayUrl", playUrl)
                .add("queryuuid", Data.md5Upper(Data.str(camera, "sysCode", "") + "|" + begin + "|" + end))
                .open("SegmentList");
        for (long[] f : files) {
            reply.open("RecordSegment")
                    .add("BeginTime", format(ISO, f[0]))
                    .add("EndTime", format(ISO, f[1]))
                    .add("RecordType", f[2])
                    .add("MediaDataLen", (f[1] - f[0]) / 1000 * Data.num(camera.getAsJsonObject("record"), "kbps", 1024) * 125)
                    .add("IsLocked", 0)
                    .add("PlayURL", playUrl + "/" + format(COMPACT, f[0]) + "-" + format(COMPACT, f[1]))
                    .close();
        }
        return Reply.xml(reply);
    }

    /**
     * Params/Params: BComplete and a Message per file. The app cuts the reply at the first
     * "&lt;/Params&gt;", so the inner Params ends as "&lt;/Params &gt;".
     */
    private Reply ncg(Data data, String xml) {
        String code = element(xml, "CameraIndexcode");
        JsonObject camera = data.find("cameras", "gbSysCode", code);
        if (camera == null) {
            camera = data.find("cameras", "sysCode", code);
        }
        long begin = parseTime(element(xml, "BeginTime"));
        long end = parseTime(element(xml, "EndTime"));
        List<long[]> files = camera == null || begin < 0 || end < 0
                ? new ArrayList<long[]>() : files(camera, begin, end, new HashSet<Integer>());
        int from = Math.max(1, intOf(element(xml, "FromIndex"), 1));
        int to = Math.min(files.size(), intOf(element(xml, "ToIndex"), files.size()));
        Xml reply = AccountEndpoints.magReply(COMMAND_RECORD, camera == null ? 400 : 200).open("Params").open("Params")
                .add("BComplete", from <= to ? 1 : 0);
        for (int i = from; i <= to; i++) {
            long[] f = files.get(i - 1);
            reply.open("Message").open("Pack").open("File").open("FileInfolist").open("Item")
                    .add("Name", Data.str(camera, "sysCode", "") + "_" + format(COMPACT, f[0]))
                    .add("BeginTime", format(ISO, f[0]))
                    .add("EndTime", format(ISO, f[1]))
                    .add("RecordType", f[2])
                    .close().close().close().close().close();
        }
        return Reply.xml(reply.closeSpaced().close());
    }

    /** The record files {begin, end, type} of a camera between begin and end (ms), cut to that range; types empty = all. */
    static List<long[]> files(JsonObject camera, long begin, long end, Set<Integer> types) {
        List<long[]> files = new ArrayList<long[]>();
        JsonElement e = camera.get("record");
        if (e == null || !e.isJsonObject()) {
            return files;
        }
        JsonObject record = e.getAsJsonObject();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long kept = today.minusDays(Math.max(1, Data.num(record, "keepDays", 30)) - 1).atStartOfDay(zone).toInstant().toEpochMilli();
        long until = System.currentTimeMillis();
        String stop = Data.str(record, "until", null);
        if (stop != null) {
            try {
                until = Math.min(until, new SimpleDateFormat(TIME, Locale.US).parse(stop).getTime());
            } catch (ParseException ignored) {
                // a bad "until" limits nothing
            }
        }
        long from = Math.max(begin, kept);
        long to = Math.min(end, until);
        long fileMs = Math.max(1, Data.num(record, "fileMinutes", 60)) * 60000L;
        if (from >= to || !record.has("schedule")) {
            return files;
        }
        LocalDate last = Instant.ofEpochMilli(to).atZone(zone).toLocalDate();
        for (LocalDate day = Instant.ofEpochMilli(from).atZone(zone).toLocalDate(); !day.isAfter(last); day = day.plusDays(1)) {
            for (JsonElement s : record.getAsJsonArray("schedule")) {
                JsonObject block = s.getAsJsonObject();
                int type = Data.num(block, "type", 1);
                if (!types.isEmpty() && !types.contains(type)) {
                    continue;
                }
                long blockStart = at(day, Data.str(block, "from", "00:00"), zone);
                long blockEnd = at(day, Data.str(block, "to", "24:00"), zone);
                for (long t = blockStart; t < blockEnd; t += fileMs) {
                    long a = Math.max(t, from);
                    long b = Math.min(Math.min(t + fileMs, blockEnd), to);
                    if (a < b) {
                        files.add(new long[]{a, b, type});
                    }
                }
            }
        }
        return files;
    }

    /** The camera's recordings address (no query part: the app appends one); a device's disk (3) with its login. */
    private static String playUrl(Data data, JsonObject camera, int storageType) {
        JsonObject device = data.find("devices", "id", Data.str(camera, "deviceId", null));
        String login = storageType == STORAGE_DEVICE
                ? Data.str(device, "userName", "admin") + ":" + Data.str(device, "password", "") + "@" : "";
        return "rtsp://" + login + Data.str(device, "ip", PlatformServer.HOST) + ":" + Data.num(device, "rtspPort", 554)
                + "/playback/" + Data.str(camera, "sysCode", "none") + "/" + storageType;
    }

    /** Epoch ms of day + "HH:mm" ("24:00" = the next midnight). */
    private static long at(LocalDate day, String hhmm, ZoneId zone) {
        if ("24:00".equals(hhmm)) {
            return day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return day.atTime(LocalTime.parse(hhmm)).atZone(zone).toInstant().toEpochMilli();
    }

    /** Epoch ms of a query time: epoch seconds, "yyyy-MM-ddTHH:mm:ss.000Z" or "yyyyMMddTHHmmssZ" (local time); -1 if none. */
    static long parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return -1;
        }
        String t = text.trim();
        if (t.matches("\\d+")) {
            return Long.parseLong(t) * 1000;
        }
        for (String pattern : new String[]{ISO, COMPACT, "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(t).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static String element(String xml, String name) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
