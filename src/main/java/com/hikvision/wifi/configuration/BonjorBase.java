/*
 * Base for mDNS device discovery, with start and stop left to subclasses. It converts Android NSD
 * results or JmDNS events into DeviceInfo objects: name, port and address come from the service,
 * then the service name is split on '&' to fill type, serial number and state from fields 1 to 3.
 * isSupportNSD tells a subclass which of the two sources to use.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hikvision.wifi.configuration.DeviceInfo.DevceState;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

@SuppressLint("NewApi")
public abstract class BonjorBase {
	private static final String TAG = "BonjorBase";
	abstract boolean start();
	abstract boolean stop();
	
	/**
	 * 解析设备信息
	 */
	protected DeviceInfo parseServiceEvent(NsdServiceInfo info){
		Log.d(TAG, "parseServiceEvent NsdServiceInfo:"+info.toString());
		DeviceInfo item = null;
		// An empty service name yields null, so callers must null-check. The host may be null
		// before the service is resolved, and then the IP stays unset.
		if(!TextUtils.isEmpty(info.getServiceName())) {
			item = new DeviceInfo();
			item.setName(info.getServiceName());
			item.setPort(info.getPort());
			InetAddress host = info.getHost();
			if (host != null) {
				item.setIp(host.getHostAddress());
				Log.d(TAG, "parseServiceEvent setIp:"+host.getHostAddress());
			}
			
			// Fields are positional and field 0 is skipped: "cam&T1&S123&WIFI" gives type T1,
			// serial S123 and state WIFI; fewer fields leave the rest unset.
			String[] name = info.getServiceName().split("&");	
			if(name.length >= 2) {
				item.setType(name[1]);
			}
			if(name.length >= 3) {
				item.setSerialNo(name[2]);
			}
			if(name.length >= 4) {
				item.setState(getState(name[3]));
			}
		}	
		return item;
	}
	
	/**
	 * 解析设备信息 for sdk ver < 16 
	 */
	protected DeviceInfo parseServiceEvent(ServiceEvent event){
		ServiceInfo serviceInfo = event.getInfo();
		Log.i(TAG, "bonjour find"+event.getName()+ "\n" + serviceInfo.getApplication()
				+"\n" + serviceInfo.getDomain()
				+"\n" + serviceInfo.getNiceTextString()
				+"\n" + serviceInfo.getPort()
				+"\n" + serviceInfo.getPriority()
				+"\n" + serviceInfo.getProtocol()
				+"\n" + serviceInfo.getQualifiedName()
				+"\n" + new String(serviceInfo.getTextBytes())
				+"\n"); 
		// Unlike the NSD parser, this one always returns an item, even when the name has no '&'
		// fields.
		DeviceInfo item = new DeviceInfo();
		item.setName(event.getName());	
		parseServiceInfo(serviceInfo, item);
		
		String[] name = event.getName().split("&");	
		if(name.length >= 2) {
			item.setType(name[1]);
		}
		if(name.length >= 3) {
			item.setSerialNo(name[2]);
		}
		if(name.length >= 4) {
			item.setState(getState(name[3]));
		}
		return item;
		
	}

	/**
	 * Does nothing if either argument is null. Otherwise it sets the port and picks one IP in this
	 * order: first IPv4, first IPv6, first of all addresses, getInetAddress, then getAddress. The
	 * IP stays unset when all of them are empty.
	 */
	protected void parseServiceInfo(ServiceInfo serviceInfo, DeviceInfo item) {
		if (serviceInfo == null || item == null)
			return;
		item.setPort(serviceInfo.getPort());
		InetAddress address = serviceInfo.getAddress();
		InetAddress internetaddress = serviceInfo.getInetAddress();
		InetAddress[] internetaddresses = serviceInfo.getInetAddresses();
		Inet4Address[] inet4Addresss = serviceInfo.getInet4Addresses();
		Inet6Address[] inet6Addresses = serviceInfo.getInet6Addresses();
		if (inet4Addresss != null && inet4Addresss.length > 0) {
			item.setIp(inet4Addresss[0].getHostAddress());
			Log.i(TAG, "inet4Address:" + inet4Addresss[0].getHostAddress());
		} else if (inet6Addresses != null && inet6Addresses.length > 0) {
			item.setIp(inet6Addresses[0].getHostAddress());
			Log.i(TAG, "inet6Address:" + inet6Addresses[0].getHostAddress());
		} else if (internetaddresses != null && internetaddresses.length > 0) {
			item.setIp(internetaddresses[0].getHostAddress());
			Log.i(TAG, "inetAddresses:" + internetaddresses[0].getHostAddress());
		} else if (internetaddress != null) {
			item.setIp(internetaddress.getHostAddress());
			Log.i(TAG, "inetAddress:" + internetaddress.getHostAddress());
		} else if (address != null) {
			item.setIp(address.getHostAddress());
			Log.i(TAG, "address:" + address.getHostAddress());
		}
	}
	
	/**
	 * Matches case-insensitively; ALARMREPORT maps to REPORT, and any unrecognised text falls back
	 * to NOTH.
	 */
	private DevceState getState(String state) {
		DevceState mState = DevceState.NOTH;
		if(state.equalsIgnoreCase("NOTH")) {
			mState = DevceState.NOTH;
		} else if(state.equalsIgnoreCase("WIFI")) {
			mState = DevceState.WIFI;
		} else if(state.equalsIgnoreCase("PLAT")) {
			mState = DevceState.PLAT;
		} else if(state.equalsIgnoreCase("ALARMREPORT")) {
			mState = DevceState.REPORT;
		}
		
		return mState;
	}
	
	/**
	 * 是否支持NSD
	 */
	protected boolean isSupportNSD() {//android系统16以上支持NSD
		// NsdManager exists from API 16; on older systems the subclass uses JmDNS instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		return false;
	}
}
