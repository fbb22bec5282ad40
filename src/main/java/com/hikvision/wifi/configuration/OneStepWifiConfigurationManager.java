/*
 * Front end for Wi-Fi provisioning. startConfig sends the SSID and password, with timing values,
 * through the native UdpClient on a background thread. The Bonjour methods wrap a BonjorManage
 * that reports devices; starting either kind stops the previous one first.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

public class OneStepWifiConfigurationManager {
	private static final String TAG = "OneStepWifiConfigurationManager";
	public final static int HAS_SENDING = 1;
	public final static int START_SUCESS = 2;
	public final static int PARAM_ERROR = 3;
	
	private Context context = null;
	private String maskIpAddress = null;
	private UdpClient udpClient = null;
	private boolean stop = true;
	private BonjorManage bonjorManage;
	
	public OneStepWifiConfigurationManager(Context context, String maskIpAddress)
	{
		this.context = context;
		this.maskIpAddress = maskIpAddress;		
	}
	

	/**
	 * Returns PARAM_ERROR for a null or empty SSID, otherwise START_SUCESS at once without reading
	 * the native return value. Arguments follow the address and port 15000 in order, so separator
	 * fills wait_ok_second, frequency fills sleep_ms, packInterval fills interval_ms, time1 fills
	 * subsetSize, and so on.
	 */
	public int startConfig(final String ssidStr, final String keyStr, final int separator, final int frequency, final int packInterval, final int time1, final int time2, 
			final int time3, final int time4, final int waitTime1, final int waitTime2, final int waitTime3, final int waitTime4){
		if(!stop)
			stopConfig();
		Log.d(TAG, "startSendConfigData : ssidStr:"+ssidStr);

		if(ssidStr == null || ssidStr.length() <= 0)
		{
			return PARAM_ERROR;
		}
		
		if(udpClient == null)
		{
			udpClient = UdpClient.getInstance();
		}
	    
		// An empty or null password falls back to the SSID text.
		final String key = (keyStr != null && !keyStr.isEmpty()) ? keyStr : new String(ssidStr);
		stop = false;
		new Thread(new Runnable(){
			@Override
			public void run() {
				udpClient.config(maskIpAddress, 15000, ssidStr, key, separator, frequency, packInterval, time1, time2, time3, time4, waitTime1, waitTime2, waitTime3, waitTime4);
			}
		}).start();
		
		return START_SUCESS;
	}
	
	public int startConfig(final String ssidStr, final String keyStr){
		// Defaults: separator 5, frequency 200, packInterval 0, time1 to time4 10, 20, 10, 20, and
		// waitTime1 to waitTime4 200, 1000, 200, 1000.
		return startConfig(ssidStr, keyStr, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
	}
	
	public void stopConfig()
	{
		Log.d(TAG, "stopSendConfigData");
		stop = true;
		if(udpClient != null)
    	udpClient.stop();
    
	}
	
	public void startBonjour(DeviceDiscoveryListener discoveryListener) {
		// Plain Bonjour discards NSD results from the first 2 seconds; smart Bonjour keeps them.
		startBonjor(discoveryListener, true);
	}
	
	/***
	 * 智能配置，通过bonjour发现设备
	 * @param discoveryListener
	 */
	public void startSmartBonjour(DeviceDiscoveryListener discoveryListener) {
		startBonjor(discoveryListener, false);
	}
	
	/***
	 * 停止智能配置
	 */
	public void stopSmartBonjour() {
		stopBonjour();
	}
	
	public void stopBonjour(){
		if(bonjorManage != null){
			bonjorManage.stop();
			bonjorManage = null;
		}
	}
	
	private void startBonjor(DeviceDiscoveryListener discoveryListener, boolean flag) {
		// A new BonjorManage is created each time because its stop clears the device listener.
		stopBonjour();
		bonjorManage = new BonjorManage(context, discoveryListener);
		bonjorManage.setAbandonCache(flag);
		bonjorManage.start();
	}
	
}
