/*
 * Payload of a login reply, mapped element by element from XML with Simple XML, where field names
 * give the element names. Every element is optional, so absent strings stay null and absent
 * numbers stay 0. It carries session, user and app values, nested MAGServer, PushServer and WebApp
 * objects, and platform id, model, version, password-level and captcha fields. After a successful
 * login ShowActivity copies the session ID, MSP port, store flag, platform ID and push server into
 * Config, hands the whole object to TempData, and passes model and version strings on for parsing.
 */
package com.hikvision.ivms8720.login.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class LoginData {
    /**
     * A blank or missing value makes ShowActivity treat the whole login as failed, even when
     * Status is 200.
     */
    @Element(required = false)
    private String SessionID;
    @Element(required = false)
    private String UserID;
    @Element(required = false)
    private long LifeTime;
    @Element(required = false)
    private int AppVersion;
    @Element(required = false)
    private String AppServerAddr;
    @Element(required = false)
    private int UserAuthority;
    @Element(required = false)
    private String AppCapability;
    @Element(required = false)
    private int IsInternet;
    @Element(required = false)
    private int AppNetID;
    @Element(required = false)
    private int IsTokenVerify;// 判断是否用token登录
    /**
     * The same MAGServer type can arrive under two element names, MAGServer or MAG; getMAGServer
     * reads whichever is present.
     */
    @Element(required = false)
    private MAGServer MAGServer;
    /**
     * May be null; ShowActivity then keeps the push address and port it already had.
     */
    @Element(required = false)
    private PushServer PushServer;
    @Element(required = false)
    private WebApp WebApp;
    /**
     * ShowActivity passes this to model-access parsing together with Model, and also stores it
     * through setIsComplexBuilding.
     */
    @Element(required = false)
    private int PlatformId;
    @Element(required = false)
    private String Model;
    @Element(required = false)
    private String Version;
    @Element(required = false)
    private int PlatformPasswordLevel;
    @Element(required = false)
    private String Captcha;
    @Element(required = false)
    private String CaptchaKey;
    /**
     * The only value taken from an attribute on the element rather than from a child element.
     */
    @Attribute(required = false)
    private String type;
    @Element(required = false)
    private int HasMultipleStore;//是否是拼装小区
    /**
     * Stored into Config by ShowActivity as received; 0 when the element is absent.
     */
    @Element(required = false)
    private int MspHttpPort; //拼装小区中mspserver的http端口
    /**
     * Second element name for the same server data; it is read only through the fallback in
     * getMAGServer.
     */
    @Element(required = false)
    private MAGServer MAG;
    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getHasMultipleStore() {
        return HasMultipleStore;
    }

    public void setHasMultipleStore(int HasMultipleStore) {
        this.HasMultipleStore = HasMultipleStore;
    }

    public int getMspHttpPort() {
        return MspHttpPort;
    }

    public void setMspHttpPort(int MspHttpPort) {
        this.MspHttpPort = MspHttpPort;
    }

    public long getLifeTime() {
        return LifeTime;
    }

    public void setLifeTime(long lifeTime) {
        LifeTime = lifeTime;
    }

    public int getAppVersion() {
        return AppVersion;
    }


    public void setAppVersion(int appVersion) {
        AppVersion = appVersion;
    }


    public String getAppServerAddr() {
        return AppServerAddr;
    }


    public void setAppServerAddr(String appServerAddr) {
        AppServerAddr = appServerAddr;
    }


    public int getUserAuthority() {
        return UserAuthority;
    }


    public void setUserAuthority(int userAuthority) {
        UserAuthority = userAuthority;
    }


    public String getAppCapability() {
        return AppCapability;
    }


    public void setAppCapability(String appCapability) {
        AppCapability = appCapability;
    }


    public int getIsInternet() {
        return IsInternet;
    }


    public void setIsInternet(int isInternet) {
        IsInternet = isInternet;
    }


    public int getAppNetID() {
        return AppNetID;
    }


    public void setAppNetID(int appNetID) {
        AppNetID = appNetID;
    }

    public int getIsTokenVerify() {
        return IsTokenVerify;
    }

    public void setIsTokenVerify(int isTokenVerify) {
        IsTokenVerify = isTokenVerify;
    }

    /**
     * Prefers the MAGServer element and falls back to MAG: a reply with only a MAG element still
     * yields a server, and when both are present MAGServer wins.
     */
    public MAGServer getMAGServer() {
        return MAGServer == null ? MAG : MAGServer;
    }


    /**
     * Writes only MAGServer and leaves MAG as parsed, so setting null makes the getter fall back
     * to MAG again.
     */
    public void setMAGServer(MAGServer mAGServer) {
        MAGServer = mAGServer;
    }


    public PushServer getPushServer() {
        return PushServer;
    }


    public void setPushServer(PushServer pushServer) {
        PushServer = pushServer;
    }


    public WebApp getWebApp() {
        return WebApp;
    }


    public void setWebApp(WebApp webApp) {
        WebApp = webApp;
    }

    public int getPlatformId() {
        return PlatformId;
    }

    public void setPlatformId(int PlatformId) {
        this.PlatformId = PlatformId;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public int getPlatformPasswordLevel() {
        return PlatformPasswordLevel;
    }

    public void setPlatformPasswordLevel(int PlatformPasswordLevel) {
        this.PlatformPasswordLevel = PlatformPasswordLevel;
    }

    public String getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(String Captcha) {
        this.Captcha = Captcha;
    }

    public String getCaptchaKey() {
        return CaptchaKey;
    }

    public void setCaptchaKey(String CaptchaKey) {
        this.CaptchaKey = CaptchaKey;
    }

    /**
     * Prints only the fields up to WebApp; platform, model, version, password level, captcha,
     * type, store, port and MAG values are left out.
     */
    @Override
    public String toString() {
        return "LoginData [SessionID=" + SessionID + ", UserID=" + UserID
                + ", LifeTime=" + LifeTime + ", AppVersion=" + AppVersion
                + ", AppServerAddr=" + AppServerAddr + ", UserAuthority="
                + UserAuthority + ", AppCapability=" + AppCapability
                + ", IsInternet=" + IsInternet + ", AppNetID=" + AppNetID
                + ", IsTokenVerify=" + IsTokenVerify + ", MAGServer="
                + MAGServer + ", PushServer=" + PushServer + ", WebApp=" + WebApp + "]";
    }


}
