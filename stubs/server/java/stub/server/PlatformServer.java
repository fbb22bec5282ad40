/*
 * Stands in for the platform server that the app talks to over HTTPS at <server>/msp/mobile/<name>
 * (plus the push server's /sys.do). It answers from the data file stubs/server/data.json.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: HTTPS on 127.0.0.1, one handler per path. Each area adds its paths in its own
 * {@link Area} class, listed in {@link #AREAS}.
 * <pre>
 *   PlatformServer server = PlatformServer.start(0);   // 0 = a free port
 *   ... server.getPort(), server.getBaseUrl() ...
 *   server.stop();
 * </pre>
 */
public class PlatformServer {

    /** The one place where areas are registered. */
    private static Area[] areas() {
        return new Area[]{
                new AccountEndpoints(),
                new ProbeEndpoints(),
                new ChartEndpoints(),
                new MsgEndpoints(),
                new VideoEndpoints(),
                new RecordEndpoints(),
                new VisitEndpoints(),
                new EzdeviceEndpoints(),
        };
    }

    public static final String HOST = "127.0.0.1";
    public static final String MOBILE = "/msp/mobile/";
    private static final String KEYSTORE = "server.p12";
    private static final String KEYSTORE_PASS = "standin";

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Request> lastRequests = new HashMap<String, Request>();
    private final Data data;
    private HttpsServer server;
    private ExecutorService executor;
    private PushServer push;

    private PlatformServer(Data data) {
        this.data = data;
        for (Area area : areas()) {
            area.register(this);
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file in stubs/server (or -Dstub.server.dir). */
    public static PlatformServer start(int port) throws Exception {
        return start(port, new File(System.getProperty("stub.server.dir", "stubs/server")));
    }

    public static PlatformServer start(int port, File dir) throws Exception {
        PlatformServer ps = new PlatformServer(Data.load(new File(dir, "data.json")));
        ps.listen(port, new File(dir, KEYSTORE));
        return ps;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1]) : new File(System.getProperty("stub.server.dir", "stubs/server"));
        PlatformServer ps = start(port, dir);
        System.out.println("platform stand-in listening on " + ps.getBaseUrl());
    }

    /** Adds a handler for an app endpoint: /msp/mobile/name. */
    public void mobile(String name, Handler handler) {
        handlers.put(MOBILE + name, handler);
    }

    /** Adds a handler for any other path (e.g. /sys.do). */
    public void path(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public Data data() {
        return data;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** https://127.0.0.1:port, the value for the app's server address. */
    public String getBaseUrl() {
        return "https://" + HOST + ":" + getPort();
    }

    /** The push connection's port (on HOST), as /sys.do hands it out. */
    public int getPushPort() {
        return push.getPort();
    }

    /** The number of push clients logged in (a test can wait for the app to connect). */
    public int pushClientCount() {
        return push.clientCount();
    }

    /**
     * Adds a message (fields as in data.json "messages"; id, messageId, createTime, state filled
     * in when missing) and pushes it to the connected push clients. Returns the stored message.
     */
    public JsonObject addMessage(JsonObject message) {
        String line;
        synchronized (data) {
            MsgEndpoints.add(data, message);
            line = MsgEndpoints.pushLine(data, message);
        }
        push.send(line);
        return message;
    }

    /** Adds and pushes a message of a group (1-4) and sub type for a store, created now. */
    public JsonObject addMessage(int group, int subType, String subTypeDescribe, int storeId) {
        JsonObject message = new JsonObject();
        message.addProperty("group", group);
        message.addProperty("subType", subType);
        message.addProperty("subTypeDescribe", subTypeDescribe);
        message.addProperty("storeId", storeId);
        return addMessage(message);
    }

    /**
     * The last PTZ command sent to a camera (mag/ptz): {command, action (0 start, 1 stop), index,
     * speed, time}, a copy; null if none.
     */
    public JsonObject lastPtz(String sysCode) {
        synchronized (data) {
            JsonObject camera = data.find("cameras", "sysCode", sysCode);
            return camera != null && camera.has("lastPtz") ? camera.getAsJsonObject("lastPtz").deepCopy() : null;
        }
    }

    /** The last request to an app endpoint (/msp/mobile/name); null if none came. */
    public synchronized Request lastRequest(String name) {
        return lastRequests.get(MOBILE + name);
    }

    /** A picture received by uploadImgs, by the url it was given; null if none. */
    public byte[] uploadedPicture(String url) {
        Object[] picture = data.picture(url);
        return picture == null ? null : (byte[]) picture[1];
    }

    /**
     * The cloud cameras attached to a store by addEzvizEncoderAPPToUnit: {storeId, unitId, encoderName,
     * serialNum, cameraId, cameraName, channel, encrypt, user}, copies.
     */
    public List<JsonObject> ezvizCameras(int storeId) {
        synchronized (data) {
            return EzdeviceEndpoints.encoders(data, storeId);
        }
    }

    /** The serials of the cameras linked to an NVR (addIPCToNVR, deleteIPCFromNVR). */
    public List<String> nvrLinks(String nvrSerial) {
        synchronized (data) {
            return EzdeviceEndpoints.links(data, nvrSerial);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        push.stop();
    }

    private void listen(int port, File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, KEYSTORE_PASS.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        push = new PushServer(HOST);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        String path = Request.path(ex);
        try {
            Handler handler = handlers.get(path);
            if (handler == null) {
                reply = Reply.http(404, "no endpoint " + path);
            } else {
                Request req = Request.read(ex, this);
                synchronized (this) {
                    lastRequests.put(path, req);
                }
                reply = handler.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.http(500, String.valueOf(e));
        }
        System.out.println("stand-in: " + ex.getRequestMethod() + " " + path + " -> " + reply.code);
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
