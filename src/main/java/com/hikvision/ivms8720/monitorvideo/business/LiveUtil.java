/*
 * Static helpers shared by the live and playback code: empty-string checks, extracting a host from
 * a portal address, copying login data into the held instance, an https test, and conversions
 * between Calendar, two text timestamp forms and the SDK's ABS_TIME. Each formatting or parsing
 * call creates its own SimpleDateFormat with the default time zone, so no formatter is shared
 * between threads.
 */
package com.hikvision.ivms8720.monitorvideo.business;

import com.hik.mcrsdk.rtsp.ABS_TIME;
import com.hikvision.ivms8720.login.bean.LoginData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LiveUtil {

    /**
     * Returns true as soon as any argument is null or empty; called with no arguments at all, it
     * returns false.
     */
    public static boolean isEmpty(String... text) {
        for (String tex : text) {
            if (tex == null||tex.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static String getLoginIp(String portal) {
        if (isEmpty(portal)) {
            return "";
        }
        String ip;
        int lastSplit = portal.lastIndexOf("/");
        if (lastSplit == -1) {
            return "";
        }
        int index = portal.lastIndexOf(":");
        if (index == -1||index <= lastSplit) {
            ip = portal.substring(lastSplit + 1);
        } else {
            ip = portal.substring(lastSplit + 1, index);
        }
        return ip;
    }


/**
     * 为了使用流畅 把用户登录信息拷贝到单例中
     * @param origin 登录返回的用户信息
     * @param dest 拷贝到单例用户信息实体
     */
    public static void copyLoginData(LoginData origin,LoginData dest){
        // Copies field by field, so a field later added to LoginData is not carried over until a
        // line is added here; dest must be non-null.
        dest.setAppCapability(origin.getAppCapability());
        dest.setAppNetID(origin.getAppNetID());
        dest.setAppServerAddr(origin.getAppServerAddr());
        dest.setAppVersion(origin.getAppVersion());
        dest.setIsInternet(origin.getIsInternet());
        dest.setIsTokenVerify(origin.getIsTokenVerify());
        dest.setLifeTime(origin.getLifeTime());
        dest.setMAGServer(origin.getMAGServer());
        dest.setModel(origin.getModel());
        dest.setPlatformId(origin.getPlatformId());
        dest.setPushServer(origin.getPushServer());
        dest.setSessionID(origin.getSessionID());
        dest.setUserAuthority(origin.getUserAuthority());
        dest.setUserID(origin.getUserID());
        dest.setVersion(origin.getVersion());
        dest.setWebApp(origin.getWebApp());
    }

    /**
     * 判断地址是否是https
     * @param mIP 地址
     * @return
     */
    public static boolean isHttps(String mIP) {
        if (isEmpty(mIP)) {
            return false;
        }
        if (mIP.startsWith("https")) {
            return true;
        }
        return false;
    }

    public static String converTimeCalendar(Calendar calendar){
        // The comma and the trailing dot are the only such characters in the formatted output, so
        // the replacements turn them into T and .000Z without touching anything else:
        // 2014-06-14,13:05:40. becomes 2014-06-14T13:05:40.000Z.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss.");
        String date = dateFormat.format(calendar.getTime());
        return date.replace(',', 'T').replace(".", ".000Z");
    }

    /**
     * "2014-06-14T13:05:40.000Z" - > Calendar
     * @param startTime
     * @return
     */
    public static Calendar converTimeString(String startTime){
        // Starts from the current time, which is returned unchanged when the input is empty or
        // cannot be parsed.
        Date date = new Date(System.currentTimeMillis());
        Calendar current = Calendar.getInstance();
        current.setTime(date);
        if (!LiveUtil.isEmpty(startTime)) {
            // 2014-06-14T13:05:40.000Z becomes 2014-06-14 13:05:40Z; parse reads from the start of
            // the string and ignores the trailing Z.
            String pattern = startTime.replace("T", " ").replace(".000", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dateTime = dateFormat.parse(pattern);
                current.setTime(dateTime);
            } catch (ParseException e) {
            }
        }
        return current;
    }

    public static String converTimeTZ(Calendar calendar) {
        // Same placeholder approach in compact form: 20140614,130540. becomes 20140614T130540Z.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        String date = dateFormat.format(calendar.getTime());
        return date.replace(',', 'T').replace(".", "Z");
    }

    public static ABS_TIME calendarToABS(Calendar calendar) {
        ABS_TIME absTime = new ABS_TIME();
        absTime.setYear(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, so June (5) is stored as 6; HOUR_OF_DAY supplies the hour
        // on a 0 to 23 scale.
        absTime.setMonth(calendar.get(Calendar.MONTH) + 1);
        absTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        absTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        absTime.setMinute(calendar.get(Calendar.MINUTE));
        absTime.setSecond(calendar.get(Calendar.SECOND));
        return absTime;
    }
}
