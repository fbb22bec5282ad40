/*
 * Thin JNI wrapper over a native audio codec library. The first instance built in the process
 * loads the library, by name or from a directory set earlier through setLoadLibraryAbsPath. Each
 * instance then gets its own port number from the native side and passes it to every later call. A
 * caller opens a decoder or encoder for a codec type on that port, feeds byte buffers through it,
 * and frees the port with release().
 */
package com.hikvision.audio;

import android.text.TextUtils;

public class AudioCodec {
	private static final String TAG = "AudioCodec";
	/**
	 * Shared by all instances and set after the first load attempt whether or not it succeeded, so
	 * no later constructor tries again.
	 */
	private static boolean mLoadLibrary = false;
    /**
     * Joined directly with the file name, so it must end with a separator: "dir" would yield
     * "dirlibAudioEngine.so".
     */
    private static String mLoadLibraryAbsPath = null;
	private int mPort = -1;
	public final static int AAC_ENC_SIZE = 640;		//AAC编码模块单次编码输入数据长度
	public final static int AAC_DEC_SIZE = 320;		//AAC解码模块单次解码输入数据长度
	public final static int G711_ENC_SIZE = 160;		//G711编码模块单次编码输入数据长度
	public final static int G711_DEC_SIZE = 320;		//G711解码模块单次解码输入数据长度
	public final static int G726_ENC_SIZE = 80;		//G726编码模块单次编码输入数据长度
	public final static int G726_DEC_SIZE = 640;		//G726解码模块单次解码输入数据长度
	public final static int G722_ENC_SIZE = 80;		//G722编码模块单次编码输入数据长度
	public final static int G722_DEC_SIZE = 1280;		//G722解码模块单次解码输入数据长度

    /**
     * Only has an effect if called before the first AudioCodec is built, since loading happens
     * once.
     */
    public static void setLoadLibraryAbsPath(String absPath) {
        mLoadLibraryAbsPath = absPath;
    }

	public AudioCodec() {
		//加载音频编解码库
        if (!mLoadLibrary) {
            if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {
                try {
                    System.loadLibrary("AudioEngine");
                } catch (UnsatisfiedLinkError e) {
                    // Load errors are only printed and the constructor goes on; a library that
                    // failed to load surfaces as an UnsatisfiedLinkError from GetPort below.
                    e.printStackTrace();
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            } else {
                try {
                    System.load(mLoadLibraryAbsPath + "libAudioEngine.so");
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
			mLoadLibrary = true;
		}
		mPort = GetPort();
	}

	public int release() {
		//反初始化
		return FreePort(mPort);
	}

	public int openAudioDecoder(int nAudioType) {
		//初始化解码器
		return OpenAudioDecoder(mPort, nAudioType);
	}

	public int decodeAudioData(byte[] inBuffer, int nInSize, byte[] outBuffer) {
		//数据解码
		return DecodeAudioData(mPort, inBuffer, nInSize, outBuffer);
	}
	

	public int openAudioEncoder(int nAudioType) {
		//初始化编码器
		return OpenAudioEncoder(mPort, nAudioType);
	}
	
	public int encodeAudioData(byte[] inBuffer, int nInSize, byte[] outBuffer) {
		//数据编码
		return EncodeAudioData(mPort, inBuffer, nInSize, outBuffer);
	}

	/*JNI函数*/
	/* 编解码库获取通道号*/
	private native int GetPort();
	
	/* 关闭通道号*/
	private native int FreePort(int nPort);
	
	/* 初始化解码器*/
	private native int OpenAudioDecoder(int nPort, int nAudioType);
	
	/* 音频解码*/
	private native int DecodeAudioData(int nPort, byte[] inBuffer, int inSize, byte[] outBuffer);
	
	/* 关闭解码器*/
	private native int CloseAudioDecoder(int nPort);
	
	
	/* 初始化编码器*/
	private native int OpenAudioEncoder(int nPort, int nAudioType);
	
	/* 音频编码，输入的音频数据需为PCM数据*/
	private native int EncodeAudioData(int nPort, byte[] inBuffer, int inSize, byte[] outBuffer);
	
	/* 关闭编码器*/
	private native int CloseAudioEncoder(int nPort);
	
	

}
