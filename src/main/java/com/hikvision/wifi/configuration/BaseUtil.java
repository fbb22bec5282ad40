/*
 * Wi-Fi helpers: reads the DHCP gateway and current SSID from WifiManager, formats int addresses
 * as dotted strings, and encodes an SSID into a list of length values, two per character.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class BaseUtil {
	public static String getMaskIpAddress(Context context){		
		WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo DI = wifiManager.getDhcpInfo();
		int maskIpAddress = DI.gateway;
		
		return long2ip(maskIpAddress);
	}
	
	public static String getWifiSSID(Context context){
		WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info=wifiManager.getConnectionInfo();
		String ssidString = info.getSSID();
		// From API 17 getSSID wraps names in double quotes; only a value quoted at both ends is
		// unwrapped, so "home" in quotes becomes home.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ssidString.startsWith("\"") && ssidString.endsWith("\"")){
			ssidString = ssidString.substring(1, ssidString.length() -1);
		}
		return ssidString;
	}
	
	public static String long2ip(long ip) {
		int[] b = new int[4];
		b[0] = (int) ((ip >> 24) & 0xff);
		b[1] = (int) ((ip >> 16) & 0xff);
		b[2] = (int) ((ip >> 8) & 0xff);
		b[3] = (int) (ip & 0xff);
		// DhcpInfo keeps the first octet in the low byte, so bytes are printed from low to high:
		// 0x0101A8C0 gives 192.168.1.1.
		return new StringBuilder().append(Integer.toString(b[3])).append(".").append(Integer.toString(b[2])).append(".").append(Integer.toString(b[1])).append(".").append(Integer.toString(b[0])).toString();
	}
	

	/**
	 * Returns null for a null or empty SSID. Each character yields its high nibble, then its low
	 * nibble, each plus startValue (first 16 characters) or stepValue, plus 16 times an XOR with a
	 * counter cycling 0 to 15; only the low 8 bits of each char count.
	 */
	public static List<Integer> getDataLength(String ssid, int startValue, int stepValue){
		if(ssid == null || ssid.length() == 0)
			return null;
		
		List<Integer> dataLengthList = new ArrayList<Integer>();
        int preKey = 0, forthKey = 0, eightKey = 0;
        int key, asciiValue, data, dataStep1;
        boolean cond;
        int ssid_len = ssid.length();
        
        for(int i=0; i<ssid_len; i++){
            
            cond = i < 16;
            int value = cond ? startValue:stepValue;
        	asciiValue = (int) ssid.charAt(i);
        	key = (asciiValue & 0xF0) / 16;
        	eightKey = (asciiValue & 0x0F);
        	// Example: "A" (0x41), startValue 100, counters at 0: 100+4+16*(0^0)=104, then
        	// 100+1+16*(1^4)=181.
        	data = value + key + 16*(preKey^forthKey);
        	forthKey++;
        	forthKey %= 16;
            dataLengthList.add(data);
            
            dataStep1 = value + eightKey + 16*(forthKey^key);
        	forthKey++;
        	forthKey %= 16;
        	dataLengthList.add(dataStep1);
        	// 下一个字符使用当前字符的低4位
        	preKey = eightKey;
        }
        
        
        return dataLengthList;
        
	}//getDataLength
}//class BaseUtil
