/*
 * Loads two native libraries when the class is first used and declares native init and recognition
 * entry points; results handed to JnicallBack as bytes are decoded and forwarded to the registered
 * listener.
 */
package com.hikvision.scanplatenumber.lib;

import android.text.TextUtils;

//导入PR.so JNI被调函数所在的类
public class GetCarNumberLib
{
	private JnicallBackInterface jnicallBackInterface;

	static{
		System.loadLibrary("PR");
		System.loadLibrary("hikplaterecognition");
	}

	//JNI 初始化PR.so库
	public static native void init();

	public native void plateRecognize(byte[] file); //识别车牌

	//车牌识别回调接口，把识别到的车牌信息回传到java层
	public interface JnicallBackInterface
	{
		public void JnicallBack(String resultStr);
	}

	public void setCallBack(JnicallBackInterface jnicallBackInterface){
		this.jnicallBackInterface = jnicallBackInterface;

	}

	//JNI被调函数，
	public void JnicallBack(byte[] BArray) {
		try {
			// Decodes the bytes as GBK; any exception, including one from a null array, is printed
			// and swallowed.
			String resultStr = new String(BArray, "gbk");
			System.out.println("resultStr---->" + resultStr);
			if(jnicallBackInterface != null){
				// Empty results are dropped, so the listener only sees non-empty text.
				if(!TextUtils.isEmpty(resultStr)){
					jnicallBackInterface.JnicallBack(resultStr);
				} 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
