/*
 * For the mode given at construction, builds one AudioCodec plus an AudioPlayer, an AudioRecoder,
 * or both, and forwards play, record, parameter and callback calls to them. Calls must follow the
 * order construct, open, then start, feed and stop, then close. Each method first checks that open
 * succeeded, then that the mode allows the call, and returns 0 or a negative status. Play and
 * record settings are held here, and only the codec type is handed on when play or record starts.
 */
package com.hikvision.audio;

import com.hikvision.audio.AudioCodecParam.AudioBitRate;
import com.hikvision.audio.AudioCodecParam.AudioBitWidth;
import com.hikvision.audio.AudioCodecParam.AudioChannel;
import com.hikvision.audio.AudioCodecParam.AudioEncodeType;
import com.hikvision.audio.AudioCodecParam.AudioSampleRate;
import com.hikvision.audio.AudioEngineCallBack.CaptureDataCallBack;
import com.hikvision.audio.AudioEngineCallBack.ErrorInfoCallBack;
import com.hikvision.audio.AudioEngineCallBack.PlayDataCallBack;
import com.hikvision.audio.AudioEngineCallBack.RecordDataCallBack;

public class AudioEngine {
	public final static int CAE_PLAY					= 1;
	public final static int CAE_RECORDE					= 2;
	public final static int CAE_INTERCOM				= 3;


	//音频引擎播放和对讲模式可设置的音频数据回调
	public final static int PLAY_DATA_CALLBACK			= 1;
        
	//音频引擎采集模式可设置的音频数据回调
	public final static int RECORDE_DATA_CALLBACK		= 2;
	
	//音频引擎对讲模式可设置的采集编码后的音频数据回调
	public final static int CAPTURE_DATA_CALLBACK		= 3;

	//音频引擎播放模式和对讲模式可设置的播放错误参数回调
	public final static int ERROR_INFO_CALLBACK			= 4;

	public final static int PARAM_MODE_RECORDE			= 1;
	public final static int PARAM_MODE_PLAY				= 2;
	
	/**
	 * Set only by a successful open and cleared by close; every public method except getVersion
	 * checks it first.
	 */
	private boolean isOpened							= false;
	
	/**
	 * Stays 0 when the constructor gets an unknown mode, which makes open fail.
	 */
	private int mMode									= 0;

	/**
	 * Play settings default to G711A at 8 kHz; setAudioParam overwrites them, getAudioParam reads
	 * them back, and startPlay passes only mPlayCodecType on.
	 */
	private int mPlayCodecType							= AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
	private int mPlayBitWidth							= AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT; 
	private int mPlaySampleRate							= AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
	private int mPlayBitRate							= AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K;
	private int mPlayChannel							= AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO; 
	private float mPlayVolume							= 0.4f;

	private int mRecordCodecType						= AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
	private int mRecordBitWidth							= AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
	private int mRecordSampleRate						= AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
	private int mRecordBitRate							= AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K;
	private int mRecordChannel							= AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;

	private AudioPlayer mAudioPlayer					= null;
	private AudioRecoder mAudioRecoder					= null;
	/**
	 * In intercom mode one codec serves both player and recorder, so both work on the same native
	 * port.
	 */
	private AudioCodec mAudioCodec						= null;


	public AudioEngine (int mode){
		if ((mode == CAE_PLAY) || (mode == CAE_RECORDE) || (mode == CAE_INTERCOM)){
			mMode = mode;
		}
	}

	/**
	 * Creating the AudioCodec here is what loads the native library on first use. A second open
	 * without close returns -2147483646 and keeps the existing objects.
	 */
	public int open(){
		if ((mMode != CAE_PLAY) && (mMode != CAE_RECORDE) && 
			(mMode != CAE_INTERCOM)){
			return -2147483644;
		}

		if (isOpened){
			return  -2147483646;
		}

		mAudioCodec = new AudioCodec();
		switch (mMode) {
			case CAE_PLAY:
				mAudioPlayer = new AudioPlayer(mAudioCodec);
				break;

			case CAE_RECORDE:
				mAudioRecoder = new AudioRecoder(mAudioCodec);
				break;

			case CAE_INTERCOM:
				mAudioPlayer = new AudioPlayer(mAudioCodec);
				mAudioRecoder = new AudioRecoder(mAudioCodec);
				break;

			default:
				return -2147483647;
		}

		isOpened = true;
		return 0;
	}

	public int close(){
		if (!isOpened){			//has not opened yet
			return -2147483646;
		}

		int nRet = 0;
		// Player and recorder are closed before the codec releases its port. Each step overwrites
		// nRet, so the value returned comes from the last step run, normally the codec release.
		if (mAudioPlayer != null) {
			nRet = mAudioPlayer.closePlay();
			mAudioPlayer = null;
		}
		if (mAudioRecoder != null) {
			nRet = mAudioRecoder.closeRecord();
			mAudioRecoder = null;
		}
		if (mAudioCodec != null) {
			nRet = mAudioCodec.release();
			mAudioCodec = null;
		}
		isOpened = false;

		return nRet;
	}


	public int startPlay(){
		// In record mode no player is built, so this first check is what rejects the call.
		if ((!isOpened) || (mAudioPlayer == null)){		// has not opened yet
			return  -2147483646;
		}

		if ((mMode != CAE_PLAY) && (mMode != CAE_INTERCOM)) {
			return -2147483647;
		}

		// The player applies the codec type only from its released state; after stopPlay a restart
		// resumes the existing decoder, so a changed type takes effect only after close and open.
		return mAudioPlayer.startPlay(mPlayCodecType);
	}


	public int stopPlay(){
		if ((!isOpened) || (mAudioPlayer == null)){		// has not opened yet
			return  -2147483646;
		}

		if ((mMode != CAE_PLAY) && (mMode != CAE_INTERCOM)) {
			return -2147483647;
		}

		return mAudioPlayer.stopPlay();
	}


	public int inputData(byte[] pBuffer, int nSize){
		if ((!isOpened) || (mAudioPlayer == null)){		// has not opened yet
			return  -2147483646;
		}

		if ((mMode != CAE_PLAY) && (mMode != CAE_INTERCOM)) {
			return -2147483647;
		}

		// pBuffer holds encoded data of the type given at startPlay; nSize bytes from index 0 are
		// used.
		return mAudioPlayer.inputData(pBuffer, nSize);
	}


	public int startRecord(){
		if ((!isOpened) || (mAudioRecoder == null)){		// has not opened yet
			return  -2147483646;
		}

		if ((mMode != CAE_RECORDE) && (mMode != CAE_INTERCOM)) {
			return -2147483647;
		}

		return mAudioRecoder.startRecord(mRecordCodecType);
	}


	public int stopRecord(){
		if ((!isOpened) || (mAudioRecoder == null)){		// has not opened yet
			return  -2147483646;
		}

		if ((mMode != CAE_RECORDE) && (mMode != CAE_INTERCOM)) {
			return -2147483647;
		}
		return mAudioRecoder.stopRecord();
	}


	/**
	 * Codec type is required and must be G711A, G711U or AAC; each other field passes when zero or
	 * a listed value, and nVolume must lie in 0..100. Example: nSampleRate 44100 fails, 0 passes.
	 */
	private boolean checkParam(AudioCodecParam param) {
		if ((param == null) ||
			((param.nCodecType != AudioEncodeType.AUDIO_TYPE_G711A) && 
			(param.nCodecType != AudioEncodeType.AUDIO_TYPE_G711U) && 
			(param.nCodecType != AudioEncodeType.AUDIO_TYPE_AAC))) {
			return false;
		}
		
		if (param.nBitRate != 0) {
			if ((param.nBitRate != AudioBitRate.AUDIO_BITRATE_16K) &&
				(param.nBitRate != AudioBitRate.AUDIO_BITRATE_32K) &&
				(param.nBitRate != AudioBitRate.AUDIO_BITRATE_64K)) {
				return false;
			}
		}
		
		if (param.nSampleRate != 0) {
			if ((param.nSampleRate != AudioSampleRate.AUDIO_SAMPLERATE_8K) &&
					(param.nSampleRate != AudioSampleRate.AUDIO_SAMPLERATE_16K) &&
					(param.nSampleRate != AudioSampleRate.AUDIO_SAMPLERATE_32K)) {
				return false;
			}
		}
		
		if (param.nChannel != 0) {
			if ((param.nChannel != AudioChannel.AUDIO_CHANNEL_MONO) &&
					(param.nChannel != AudioChannel.AUDIO_CHANNEL_STEREO)) {
				return false;
			}
		}
		
		if (param.nBitWidth != 0) {
			if ((param.nBitWidth != AudioBitWidth.AUDIO_WIDTH_8BIT) &&
					(param.nBitWidth != AudioBitWidth.AUDIO_WIDTH_16BIT)) {
				return false;
			}
		}
		
		if ((param.nVolume < 0) || (param.nVolume > 100)) {
			return false;
		}
		
		return true;
	}
	
	public int setAudioParam(AudioCodecParam param, int nParamMode) {		//Set audio param

		if (!isOpened) {
			return -2147483646;
		}
		
		// Checks run as open state, then mode, then field values, so an unknown nParamMode with a
		// valid param reaches the final else. Intercom mode accepts both PARAM_MODE values.
		if (((nParamMode == PARAM_MODE_PLAY) && (mMode == CAE_RECORDE)) ||
			((nParamMode == PARAM_MODE_RECORDE) && (mMode == CAE_PLAY))) {
			return -2147483644;
		}
		
		if (!checkParam(param)) { 
			return -2147483645;
		}
		
		if (nParamMode == PARAM_MODE_PLAY) {		//Set play param
			mPlayCodecType = param.nCodecType;
			
			if (0 != param.nBitRate) {
				mPlayBitRate = param.nBitRate;
			}
			if (0 != param.nSampleRate) {
				mPlaySampleRate = param.nSampleRate;
			}
			if (0 != param.nChannel) {
				mPlayChannel = param.nChannel;
			}
			if (0 != param.nBitWidth) {
				mPlayBitWidth = param.nBitWidth;
			}
			// Zero keeps the previous volume, so volume cannot be set to 0 here; 75 becomes 0.75f.
			if (0 != param.nVolume) {
				mPlayVolume = ((float)(param.nVolume))/100;
			}
		} else if (nParamMode == PARAM_MODE_RECORDE) {	//Set Record param
			// Record settings have no volume, so nVolume is validated but ignored.
			mRecordCodecType = param.nCodecType;
			
			if (0 != param.nBitRate) {
				mRecordBitRate = param.nBitRate;
			}
			if (0 != param.nSampleRate) {
				mRecordSampleRate = param.nSampleRate;
			}
			if (0 != param.nChannel) {
				mRecordChannel = param.nChannel;;
			}
			if (0 != param.nBitWidth) {
				mRecordBitWidth = param.nBitWidth;;
			}
		} else {
			return -2147483645;
		}

		return 0;
	}
	
	/**
	 * Fills the caller's object in place; unlike setAudioParam, mode compatibility is checked
	 * inside each branch.
	 */
	public int getAudioParam(AudioCodecParam param, int nParamMode) {
		
		if (!isOpened) {
			return -2147483646;
		}
		
		if (param == null) {
			return -2147483645;
		}
		
		if (nParamMode == PARAM_MODE_PLAY) {
			if (mMode == CAE_RECORDE) {
				return -2147483644;
			}
			
			param.nCodecType = mPlayCodecType;
			param.nBitRate = mPlayBitRate;
			param.nBitWidth = mPlayBitWidth;
			param.nChannel = mPlayChannel;
			param.nSampleRate = mPlaySampleRate;
			// Converted back by multiplying by 100 and truncating; the default 0.4f reports 40.
			param.nVolume = (int)(mPlayVolume * 100);
		} else if (nParamMode == PARAM_MODE_RECORDE) {
			if (mMode == CAE_PLAY) {
				return -2147483644;
			}
			
			// nVolume is left as the caller set it.
			param.nCodecType = mRecordCodecType;
			param.nBitRate = mRecordBitRate;
			param.nBitWidth = mRecordBitWidth;
			param.nChannel = mRecordChannel;
			param.nSampleRate = mRecordSampleRate;
		} else {
			return -2147483645;
		}
		return 0;
	}
	
	
	/**
	 * Each case's cast throws ClassCastException when the callback is not of the matching type. In
	 * record mode ERROR_INFO_CALLBACK passes the mode check but is dropped, since no player
	 * exists.
	 */
	public int setAudioCallBack(AudioBaseCallBack audioCallBack, int nCallBackType){
		if (!isOpened) {
			return -2147483646;
		}
		
		if (((nCallBackType == PLAY_DATA_CALLBACK) && (mMode == CAE_RECORDE)) || 
				((mMode == CAE_PLAY) && ((nCallBackType == RECORDE_DATA_CALLBACK) ||
				(nCallBackType == CAPTURE_DATA_CALLBACK)))) {
			return -2147483644;
		}
		
		switch (nCallBackType) {
		case PLAY_DATA_CALLBACK:
			mAudioPlayer.setAudioDataCallBack((PlayDataCallBack)audioCallBack);
			break;
		case RECORDE_DATA_CALLBACK:
			mAudioRecoder.setAudioDataCallBack((RecordDataCallBack)audioCallBack);
			break;
		case CAPTURE_DATA_CALLBACK:
			mAudioRecoder.setAudioDataCallBack((CaptureDataCallBack)audioCallBack);
			break;
		case ERROR_INFO_CALLBACK:
			if(mAudioPlayer != null){
				mAudioPlayer.setErrorInfoCallBack((ErrorInfoCallBack)audioCallBack);
			}
			break;
		default:
			return -2147483645;
		}

		return 0;
	}
	
	
	public int getVersion() {
		return 0x20001;
	}
}
