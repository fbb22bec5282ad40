/* Part of the platform server's stand-in: login, captcha, passwords, logout, push registration. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Users come from data.json "users": name, password (plain text; the app sends md5Upper), and
 * optionally userId, hasMultipleStore, userAuthority, appNetId, modules, mustChangePassword,
 * passwordChanged (yyyy-MM-dd), frozen, ezvizAccounts, version (the user logs in to a platform of that
 * version instead of the platform's). "platform" holds platformId, version,
 * passwordLevel, passwordMaxDays, sessionLifeTime, modules, magStreamPort.
 */
public class AccountEndpoints implements Area {

    /** Wrong passwords in a row after which login needs a captcha. */
    private static final int CAPTCHA_AFTER = 3;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int SUBSYSTEM_CHAIN = 5;

    private final Map<String, String> captchas = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(PlatformServer server) {
        server.mobile("login", this::login);
        server.mobile("fetchCaptcha", this::fetchCaptcha);
        server.mobile("fetchPasswordLevel", this::fetchPasswordLevel);
        server.mobile("loginModifyPassword", this::loginModifyPassword);
        server.mobile("modifyPassword", this::modifyPassword);
        server.mobile("logout", this::logout);
        server.mobile("sendTokenID", this::sendToken);
        server.mobile("getEzvizAccount", this::getEzvizAccount);
        server.mobile("hpns", this::hpns);
        server.mobile("mag/register", this::magRegister);
        server.mobile("mag/logout", this::magLogout);
        server.path("/sys.do", this::pushServer);
    }

    // ---- login ----

    private Reply login(Request req) {
        Data data = req.data();
        synchronized (data) {
            JsonObject user = data.user(req.param("username", ""));
            if (user == null) {
                return Reply.xmlStatus(220, "user does not exist");
            }
            if (Data.flag(user, "frozen")) {
                return Reply.xmlStatus(240, "user is frozen");
            }
            int wrong = Data.num(user, "wrongTries", 0);
            if (wrong >= CAPTCHA_AFTER && !checkCaptcha(req.param("captchaKey"), req.param("captcha"))) {
                return Reply.xml(addCaptcha(Xml.response(231, "验证码错误").open("Params")));
            }
            String password = req.param("password", "");
            if (password.isEmpty()) {
                return Reply.xmlStatus(221, "password is empty");
            }
            if (!password.equalsIgnoreCase(passwordMd5(user))) {
                user.addProperty("wrongTries", ++wrong);
                Xml xml = Xml.response(205, "wrong password");
                if (wrong >= CAPTCHA_AFTER) {
                    addCaptcha(xml.open("Params"));
                }
                return Reply.xml(xml);
            }
            user.addProperty("wrongTries", 0);
            if (Data.flag(user, "mustChangePassword")) {
                return Reply.xmlStatus(202, "first login, change the password");
            }
            if (req.intParam("passwordLevel", -1) < platformPasswordLevel(data)) {
                return Reply.xmlStatus(203, "password level too low");
            }
            if (passwordExpired(data, user)) {
                return Reply.xmlStatus(204, "password expired");
            }
            return loginSuccess(req, user);
        }
    }

    /** Status 200 with LoginData (the fields the app reads). */
    private Reply loginSuccess(Request req, JsonObject user) {
        Data data = req.data();
        JsonObject platform = data.platform();
        String name = Data.str(user, "name", "");
        int port = req.server().getPort();
        Xml xml = Xml.response(200, "success").open("Params")
                .add("SessionID", data.openSession(name))
                .add("UserID", Data.str(user, "userId", name))
                .add("LifeTime", Data.num(platform, "sessionLifeTime", 1800))
                .add("UserAuthority", Data.num(user, "userAuthority", 1))
                .add("IsInternet", 0)
                .add("AppNetID", Data.num(user, "appNetId", 1))
                .add("IsTokenVerify", 0)
                .open("MAGServer")
                .add("MAGAddr", PlatformServer.HOST)
                .add("MAGStreamSerAddr", PlatformServer.HOST)
                .add("MAGStreamSerPort", Data.num(platform, "magStreamPort", 554))
                .add("MAGHttpSerAddr", PlatformServer.HOST)
                .add("MAGHttpSerPort", port)
                .close()
                .open("PushServer")
                .add("PushServerAddr", PlatformServer.HOST)
                .add("PushServerPort", port)
                .close()
                .add("PlatformId", Data.num(platform, "platformId", 8720))
                .add("Model", modelJson(platform, user))
                .add("Version", versionJson(user.has("version") ? user : platform))
                .add("PlatformPasswordLevel", platformPasswordLevel(data))
                .add("HasMultipleStore", Data.num(user, "hasMultipleStore", 0))
                .add("MspHttpPort", port);
        return Reply.xml(xml);
    }

    /** {"model":[{"subSystemCode":5,"functions":["PassengerFlowAnalysis",...]}]}: the functions granted. */
    private static String modelJson(JsonObject platform, JsonObject user) {
        JsonElement modules = user.has("modules") ? user.get("modules") : platform.get("modules");
        JsonObject chain = new JsonObject();
        chain.addProperty("subSystemCode", SUBSYSTEM_CHAIN);
        chain.add("functions", modules != null ? modules : new JsonArray());
        JsonArray list = new JsonArray();
        list.add(chain);
        JsonObject model = new JsonObject();
        model.add("model", list);
        return model.toString();
    }

    /** {"version":[{"subSystemCode":5,"subSystemVersion":"V2.6.0_..."}]}: the version of the user or the platform. */
    private static String versionJson(JsonObject platform) {
        JsonObject chain = new JsonObject();
        chain.addProperty("subSystemCode", SUBSYSTEM_CHAIN);
        chain.addProperty("subSystemVersion", Data.str(platform, "version", "V2.6.0_20170426"));
        JsonArray list = new JsonArray();
        list.add(chain);
        JsonObject version = new JsonObject();
        version.add("version", list);
        return version.toString();
    }

    private static int platformPasswordLevel(Data data) {
        return Data.num(data.platform(), "passwordLevel", 0);
    }

    private static String passwordMd5(JsonObject user) {
        String md5 = Data.str(user, "passwordMd5", null);
        return md5 != null ? md5 : Data.md5Upper(Data.str(user, "password", ""));
    }

    private static boolean passwordExpired(Data data, JsonObject user) {
        int maxDays = Data.num(data.platform(), "passwordMaxDays", 0);
        String changed = Data.str(user, "passwordChanged", null);
        if (maxDays <= 0 || changed == null) {
            return false;
        }
        try {
            long since = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(changed).getTime();
            return TimeUnit.MILLISECONDS.toDays(since) > maxDays;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private static void setPassword(JsonObject user, String md5) {
        user.remove("password");
        user.addProperty("passwordMd5", md5.toUpperCase(Locale.US));
        user.addProperty("passwordChanged", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        user.addProperty("mustChangePassword", false);
        user.addProperty("wrongTries", 0);
    }

    // ---- captcha ----

    private Reply fetchCaptcha(Request req) {
        String[] captcha = newCaptcha();
        JsonObject params = new JsonObject();
        params.addProperty("captcha", captcha[0]);
        params.addProperty("captchaKey", captcha[1]);
        return Reply.json(200, "success", params);
    }

    /** {text, key} */
    private String[] newCaptcha() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        synchronized (captchas) {
            captchas.put(key, text.toString());
        }
        return new String[]{text.toString(), key};
    }

    private Xml addCaptcha(Xml params) {
        String[] captcha = newCaptcha();
        return params.add("Captcha", captcha[0]).add("CaptchaKey", captcha[1]).close();
    }

    /** A captcha is good once. */
    private boolean checkCaptcha(String key, String text) {
        if (key == null || text == null) {
            return false;
        }
        synchronized (captchas) {
            String expected = captchas.remove(key);
            return expected != null && expected.equalsIgnoreCase(text.trim());
        }
    }

    // ---- passwords ----

    private Reply fetchPasswordLevel(Request req) {
        JsonObject params = new JsonObject();
        params.addProperty("platformPasswordLevel", platformPasswordLevel(req.data()));
        return Reply.json(200, "success", params);
    }

    /** Forced change at login: answers like login (LoginBody). */
    private Reply loginModifyPassword(Request req) {
        Data data = req.data();
        synchronized (data) {
            JsonObject user = data.user(req.param("username", ""));
            if (user == null) {
                return Reply.xmlStatus(220, "user does not exist");
            }
            if (!req.param("oldPassword", "").equalsIgnoreCase(passwordMd5(user))) {
                return Reply.xmlStatus(231, "原密码错误");
            }
            String newPassword = req.param("newPassword", "");
            if (newPassword.isEmpty()) {
                return Reply.xmlStatus(231, "新密码为空");
            }
            if (req.intParam("passwordLevel", -1) < platformPasswordLevel(data)) {
                return Reply.xmlStatus(231, "新密码强度不够");
            }
            setPassword(user, newPassword);
            return loginSuccess(req, user);
        }
    }

    /** Change while logged in (PasswordChangeBody). */
    private Reply modifyPassword(Request req) {
        Data data = req.data();
        synchronized (data) {
            JsonObject user = req.sessionUser();
            if (user == null) {
                return Reply.sessionOverXml();
            }
            if (!req.param("oldPassword", "").equalsIgnoreCase(passwordMd5(user))) {
                return Reply.xmlStatus(231, "原密码错误");
            }
            String newPassword = req.param("newPassword", "");
            if (newPassword.isEmpty()) {
                return Reply.xmlStatus(231, "新密码为空");
            }
            setPassword(user, newPassword);
            return Reply.xmlStatus(200, "success");
        }
    }

    private Reply logout(Request req) {
        req.data().closeSession(req.param("sessionID"));
        return Reply.xmlStatus(200, "success");
    }

    // ---- push and accounts of other services ----

    private Reply sendToken(Request req) {
        Data data = req.data();
        synchronized (data) {
            JsonObject user = req.sessionUser();
            if (user == null) {
                return Reply.sessionOverXml();
            }
            user.addProperty("pushToken", req.param("tokenID", ""));
            return Reply.xmlStatus(200, "success");
        }
    }

    /** EzvizAccountInfoResponse: Params/AccountList of the user's "ezvizAccounts". */
    private Reply getEzvizAccount(Request req) {
        JsonObject user = req.sessionUser();
        if (user == null) {
            return Reply.sessionOverXml();
        }
        Xml xml = Xml.response(200, "success").open("Params").open("AccountList");
        JsonElement accounts = user.get("ezvizAccounts");
        if (accounts != null && accounts.isJsonArray()) {
            for (JsonElement e : accounts.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                xml.open("Account")
                        .add("UserName", Data.str(a, "userName", null))
                        .add("Password", Data.str(a, "password", null))
                        .add("AppKey", Data.str(a, "appKey", null))
                        .add("BindMobile", Data.str(a, "bindMobile", null))
                        .close();
            }
        }
        return Reply.xml(xml);
    }

    /** Push registration: the fields come nested in "param" ("action=register&username=..&mac=.."); answers "0,deviceId". */
    private Reply hpns(Request req) {
        Map<String, String> p = new HashMap<String, String>(req.params);
        Request.parseForm(req.param("param"), p);
        String action = p.containsKey("action") ? p.get("action") : "register";
        if ("register".equals(action)) {
            String deviceId = Data.md5Upper(p.get("username") + "|" + p.get("mac")).substring(0, 16).toLowerCase(Locale.US);
            return Reply.text("0," + deviceId);
        }
        return Reply.text("0,ok");
    }

    /** The push server's own address service: "0,ip:port" of the push connection (PushServer). */
    private Reply pushServer(Request req) {
        String action = req.param("action", "");
        if ("pushserveraddr".equals(action)) {
            return Reply.text("0," + PlatformServer.HOST + ":" + req.server().getPushPort());
        }
        if ("logout".equals(action)) {
            return Reply.text("0,ok");
        }
        return Reply.text("1,unknown action");
    }

    /** RegistMAGResponse: every element is required. */
    private Reply magRegister(Request req) {
        String sid = element(magParam(req), "SID");
        if (sid == null || sid.isEmpty()) {
            return Reply.xml(magReply("7", 400));
        }
        return Reply.xml(magReply("7", 200).open("Params")
                .add("MagVersion", "1.0")
                .add("Timeout", Data.num(req.data().platform(), "sessionLifeTime", 1800))
                .add("Ability", 0)
                .close());
    }

    private Reply magLogout(Request req) {
        return Reply.xml(magReply("8", 200));
    }

    static Xml magReply(String command, int status) {
        return new Xml("MagMessage").add("Version", "0.1").add("Sequence", 1).add("CommandType", 1)
                .add("Command", command).add("Status", status);
    }

    /** The MagMessage XML: the "param" field, or the raw body. */
    private static String magParam(Request req) {
        String param = req.param("param");
        return param != null ? param : req.body;
    }

    private static String element(String xml, String name) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
