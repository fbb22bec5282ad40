// Stand-in for the vendor device network SDK's time struct (com.hikvision.netsdk), written from
// the in-tree com/videogo sources that fill it.
package com.hikvision.netsdk;

import java.util.Calendar;

public class NET_DVR_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;

    long toMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dwYear, dwMonth - 1, dwDay, dwHour, dwMinute, dwSecond);
        return calendar.getTimeInMillis();
    }
}
