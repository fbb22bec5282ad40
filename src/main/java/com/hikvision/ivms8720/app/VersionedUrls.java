/*
 * Builds HTTPS URLs for the mobile MAG service and the push endpoint from the server address in
 * Config, caching the parsed host and port in static fields. Each URL getter first asks needsInit
 * whether the address changed since the last parse and, if so, calls init to parse it again.
 */
package com.hikvision.ivms8720.app;

import com.hikvision.ivms8720.common.data.Config;
import com.hikvision.ivms8720.common.data.TempData;
import com.hikvision.ivms8720.login.bean.MAGServer;

public class VersionedUrls{

    private static String serverIP = "";
    private static int    serverPort = -1;
    private static String magIP = "";
    private static int magPort = -1;
    /**
     * The address that serverIP and serverPort were last taken from. It stays null until a parse
     * succeeds, so needsInit keeps returning true until then.
     */
    private static String parsedAddr = null;

    public static String PTZ = "ptz";
    public static String NCG_PTZ = "ncgPtz";
    public static String REGISTER_MAG  = "register";
    public static String LOGOUT_MAG    = "logout";
    public static String VRM_RECORD     = "queryVrmRecording";
    public static String NCG_RECORD     = "queryNcgRecording";

    public static String getFormatUrl(String requestPath) {
        // A negative port or a changed server address means the address has to be parsed; if init
        // returns early the port stays -1 and parsing is retried on the next call.
        if (needsInit()) {
            init();
        }
        return "https://" + serverIP + ":" + serverPort + "/msp/mobile/mag/" + requestPath;
    }

    public static String getPushUrl() {
        if (needsInit()) {
            init();
        }
        return "https://" + serverIP + ":" + serverPort + "/msp/mobile/hpns";
    }

    private static boolean needsInit() {
        String hostAddr = Config.getIns().getServerAddr();
        return serverPort < 0 || hostAddr == null || !hostAddr.equals(parsedAddr);
    }


    private static void init() {
        // The MAG server is read from login data before the address is checked, so login data has
        // to be in place before any URL is built.
        MAGServer mag = TempData.getIns().getLoginData().getMAGServer();
        magIP = mag.getMAGAddr();
        magPort = mag.getMAGHttpSerPort();

        String hostAddr = Config.getIns().getServerAddr();
        if (hostAddr == null || hostAddr.length() == 0) {
            return;
        }
        String[] sections = hostAddr.split(":");
        if (sections.length < 3) {
            return;
        }
        serverIP = sections[1].substring(sections[1].indexOf("//") + 2);
        serverPort = Integer.valueOf(sections[2]);
        parsedAddr = hostAddr;
    }
}
