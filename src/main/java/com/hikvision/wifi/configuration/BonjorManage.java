/*
 * Runs mDNS discovery for the _http._tcp. and _smart._tcp. types and reports devices to one
 * DeviceDiscoveryListener. On API 16 and above it uses NsdManager and resolves services whose
 * first report lacks an address. Below that it uses a JmDNS instance, which it asks for service
 * details when an event lacks an address. A device can therefore be reported more than once, first
 * without and then with an IP. stop tears down whichever backend started and drops the listener,
 * so an instance is not reused after stop.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

@SuppressLint("NewApi")
public class BonjorManage extends BonjorBase {
	protected static final String TAG = "BonjorManage";
	private static final String TYPE = "_http._tcp."; 
	private static final String SMART_TYPE = "_smart._tcp."; 
	
	private JmDNS jmdns;
	private ServiceListener myJmdnsDisCoveryLitener;
	private ServiceListener myJmdnsSmartDisCoveryLitener;
	private NsdManager.DiscoveryListener mNsdDiscoveryListener;
	private NsdManager.DiscoveryListener mSmartNsdDiscoveryListener;
	private DeviceDiscoveryListener myDevDiscoveryListener;
	private NsdManager mNsdManager;
	private Context mContext;
	
	/**
	 * When true, each NSD discovery ignores services reported within 2000 ms of its own start,
	 * treating them as cached results; it must be set before start.
	 */
	private boolean abandonCache = false;
	
	public BonjorManage(Context context, DeviceDiscoveryListener listener){
		myDevDiscoveryListener = listener;
		mContext = context;
	}
	
	@Override
	boolean start(){
	
		if(isSupportNSD()) {
			mNsdManager = ((NsdManager) mContext.getSystemService(Context.NSD_SERVICE));
			if(mNsdManager != null){
				// Each discovery gets its own listener object because NsdManager rejects a
				// listener that is already registered; separate objects also keep separate start
				// times.
				mNsdDiscoveryListener = getDiscoveryListener();
				mSmartNsdDiscoveryListener = getDiscoveryListener();
				
				mNsdManager.discoverServices(TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);
				mNsdManager.discoverServices(SMART_TYPE, NsdManager.PROTOCOL_DNS_SD, mSmartNsdDiscoveryListener);
			}
		} else {
			// If JmDNS creation fails, jmdns stays null and no listeners are added; start returns
			// true on every path.
			try {
				jmdns = JmDNS.create();
				Log.e(TAG, "bonjour find 启动bonjor成功");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 启动bonjor失败 "+e.toString());
			}
			
			if(jmdns != null){
				myJmdnsDisCoveryLitener = getJmdnsDiscoveryListener();
				myJmdnsSmartDisCoveryLitener = getJmdnsDiscoveryListener();
			
				jmdns.addServiceListener(TYPE, myJmdnsDisCoveryLitener);
				jmdns.addServiceListener(SMART_TYPE, myJmdnsSmartDisCoveryLitener);
			}
		}
		
		return true;
	}
	
	@Override
	boolean stop() {
		if(jmdns != null){
			if(myJmdnsDisCoveryLitener != null){
				jmdns.removeServiceListener(TYPE, myJmdnsDisCoveryLitener);
			}
			if(myJmdnsSmartDisCoveryLitener != null){
				jmdns.removeServiceListener(SMART_TYPE, myJmdnsSmartDisCoveryLitener);
			}
			Log.e(TAG, "bonjour find 停止bonjor成功");
			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 停止bonjor失败 "+e.toString());
			}
			// Clearing jmdns lets a later start create a fresh instance.
			jmdns = null;
		}
		
		if(mNsdManager != null)
		{
			// Below API 19 discovery is not explicitly stopped; only the manager reference is
			// dropped.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if(mNsdDiscoveryListener != null){
					mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
				}
				if(mSmartNsdDiscoveryListener != null ){
					mNsdManager.stopServiceDiscovery(mSmartNsdDiscoveryListener);
				}
			}
			mNsdManager = null;
		}
		// With the listener cleared, callbacks arriving after stop are skipped by their null
		// checks.
		myDevDiscoveryListener = null;
		return true;
	}
	
	/**
	 * Returns false without resolving when NSD was never started or has been stopped, or when the
	 * service has no name or type. Otherwise the result arrives asynchronously on a new
	 * ResolveListener, which reports the parsed item through onDeviceFound.
	 */
	public boolean resolveServices(NsdServiceInfo serviceInfo) {
		Log.i(TAG, "start resolve");
		if(mNsdManager == null || serviceInfo == null || TextUtils.isEmpty(serviceInfo.getServiceName()) || TextUtils.isEmpty(serviceInfo.getServiceType())) {
			return false;
		}
		mNsdManager.resolveService(serviceInfo, getResolveListener());
		return true;
	}
	
	private NsdManager.ResolveListener getResolveListener() {
		
		return new NsdManager.ResolveListener() {
			
			@Override
			public void onServiceResolved(NsdServiceInfo serviceInfo) {
				Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);
				DeviceInfo item = parseServiceEvent(serviceInfo);
				if(item != null){
					if(myDevDiscoveryListener != null)
						myDevDiscoveryListener.onDeviceFound(item);
				}
			}
			
			@Override
			public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
				// Failures are only logged, so the device remains reported without an IP.
				Log.d(TAG, "Resolve failed:" + errorCode + ", serviceInfo = " + serviceInfo) ;
	             
			}
		};
	}
	private NsdManager.DiscoveryListener getDiscoveryListener() {
		return new NsdManager.DiscoveryListener() {
			// Time of onDiscoveryStarted for this listener; while it stays 0 the elapsed time is
			// huge and nothing is discarded.
			long startTime = 0;
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            	Log.d(TAG, "NSD onStartDiscoveryFailed." + errorCode) ;
            	if(myDevDiscoveryListener != null)
					myDevDiscoveryListener.onError("NSD onStartDiscoveryFailed.", errorCode);
            }
            
            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.d(TAG, "NSD Discovery failed: Error code:" + errorCode) ;
                if(myDevDiscoveryListener != null)
					myDevDiscoveryListener.onError("NSD onStopDiscoveryFailed.", errorCode);
            }
            
            @Override
            public void onDiscoveryStarted(String serviceType) {
            	Log.d(TAG, "NSD Service discovery started……") ;
            	startTime = System.currentTimeMillis();
            }
            
            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
				Log.d(TAG, "NSD 找到新的设备！name:" + serviceInfo.getServiceName()) ;
            	// Example with abandonCache true: a service found 1500 ms after start is dropped,
            	// while one found at 2500 ms is parsed and reported.
            	if(abandonCache && System.currentTimeMillis() - startTime <= 2000){//在发现的2秒内，抛弃缓存数据
            		Log.d(TAG, "抛弃缓存数据 (" + (System.currentTimeMillis()- startTime) + "ms):" + serviceInfo.getServiceName()) ;
            	} else {
            		DeviceInfo item = parseServiceEvent(serviceInfo);
					if(item != null){
						if(myDevDiscoveryListener != null)
							myDevDiscoveryListener.onDeviceFound(item);
					}
					// An item without an IP is reported first and then resolved, so the listener
					// may see the same device twice.
					if(item != null && TextUtils.isEmpty(item.getIp())) {
	                    resolveServices(serviceInfo);
					}
            	}
            }
            
            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "NSD 设备已注销 name:" + serviceInfo.getServiceName() + "设备已注销！") ;
               
				// The lost item is built from the service name fields.
				DeviceInfo item = parseServiceEvent(serviceInfo);
				if(item != null){
					if(myDevDiscoveryListener != null)
						myDevDiscoveryListener.onDeviceLost(item);
				}
                	
                
            }
            
            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(TAG, "NSD Discovery stopped: " + serviceType) ;
            }
        };
	}
	
	/**
	 * for sdk ver < 16
	 */
	private ServiceListener getJmdnsDiscoveryListener(){
		return new ServiceListener(){

			@Override
			public void serviceAdded(ServiceEvent event) {
				Log.e(TAG, "bonjour find 收到消息 serviceAdded ");
				// Asks JmDNS to resolve the service, waiting up to 100 ms, so that the address may
				// be present when the event is parsed.
				jmdns.requestServiceInfo(event.getType(), event.getName(), 100);
				
				DeviceInfo item = parseServiceEvent(event);
				
				/**IP未解析时，通过getServiceInfo方式获取IP地址**/
				if(item != null && TextUtils.isEmpty(item.getIp())) {
					// Falls back to the cached ServiceInfo; parseServiceInfo ignores a null
					// result.
					ServiceInfo info = jmdns.getServiceInfo(event.getType(), event.getName());
					Log.i(TAG, "getServiceInfo: " + info);
					parseServiceInfo(info, item);
				}
				// The item is reported even if no address was found.
				if(myDevDiscoveryListener != null)
					myDevDiscoveryListener.onDeviceFound(item);
			}

			@Override
			public void serviceRemoved(ServiceEvent event) {
				Log.e(TAG, "bonjour find 收到消息 Removed ");
				DeviceInfo item = parseServiceEvent(event);
				if(myDevDiscoveryListener != null)
					myDevDiscoveryListener.onDeviceLost(item);
			}

			@Override
			public void serviceResolved(ServiceEvent event) {
				Log.e(TAG, "bonjour find 收到消息 Resolved ");
				// A resolved event reports the device again with whatever address the event
				// carries.
				DeviceInfo item = parseServiceEvent(event);
				if(myDevDiscoveryListener != null)
					myDevDiscoveryListener.onDeviceFound(item);
			}	
		};
	}

	public boolean isAbandonCache() {
		return abandonCache;
	}

	public void setAbandonCache(boolean abandonCache) {
		this.abandonCache = abandonCache;
		
	}
}
