/*
 * Singleton wrapper around native UDP configuration sending. The first getInstance call loads the
 * native library, either from the default search path or from a directory set earlier with
 * setLoadLibraryAbsPath; callers then call config and stop.
 */
package com.hikvision.wifi.UdpClient;

import android.text.TextUtils;

public class UdpClient 
{
	
	public native  int config(String mask_ip, int mast_port,  String wifi_name, String wifi_pwd, int wait_ok_second, int sleep_ms, 
			int interval_ms, int subsetSize, int subsetInter_1, int subsetInter_2, int subsetInter_3, int PerBrocastTime_1, int PerBrocastTime_2,
			int PerBrocastTime_3, int PerBrocastTime_4);
	public native  int stop(); 
	
    private UdpClient(){
    	// The path is read only here, during first construction, so setLoadLibraryAbsPath must run
    	// before the first getInstance. Load failures are only printed, and later native calls
    	// then throw UnsatisfiedLinkError.
    	if(TextUtils.isEmpty(mLoadLibraryAbsPath)) {
    		try {
        		System.loadLibrary("UdpClient");
        	} catch (UnsatisfiedLinkError e) {
        		e.printStackTrace();
        	} catch (SecurityException e) {
        		e.printStackTrace();
        	}
    	} else {
    		try {
    			// The directory is concatenated directly with the file name, so it must end with a
    			// path separator.
    			System.load(mLoadLibraryAbsPath+"libUdpClient.so");
        	} catch (UnsatisfiedLinkError e) {
        		e.printStackTrace();
        	} catch (SecurityException e) {
        		e.printStackTrace();
        	}
    	}
    	
    }
    private static UdpClient mInstance = null;
    
    public static synchronized UdpClient getInstance(){
    	if(mInstance==null){
    		mInstance = new UdpClient();
    	}
    	return mInstance;
    }
    
    private static String mLoadLibraryAbsPath = null;
	  
    public static void setLoadLibraryAbsPath(String absPath){
	    mLoadLibraryAbsPath = absPath;
    }
}
