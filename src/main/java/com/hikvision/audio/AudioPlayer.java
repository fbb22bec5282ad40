/*
 * Queues an incoming encoded audio byte stream in mDataBuffer, cuts it into frames, decodes them
 * through the shared AudioCodec and writes 16-bit mono PCM to a streaming AudioTrack. startPlay
 * moves from released to started, stopPlay and startPlay toggle started and stopped, and closePlay
 * returns to released. Only the first start after release sizes buffers, opens the decoder and
 * builds the track.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.hikvision.audio.AudioCodecParam.AudioEncodeType;
import com.hikvision.audio.AudioEngineCallBack.ErrorInfoCallBack;
import com.hikvision.audio.AudioEngineCallBack.PlayDataCallBack;

class AudioPlayer {
	private final boolean DEBUG = false;
	private final String TAG = "AudioPlayer";
	private int mAudioType = AudioEncodeType.AUDIO_TYPE_G711A;
	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;		//播放声道
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private int mSampleRateInHz = 8000;						//播放的采样频率
	/**
	 * Bytes in an ADTS header without CRC, the least needed before a frame length can be read.
	 */
	private final int ADTS_LENGTH = 7;
	
	private AudioTrack mAudioPlayer = null;
	private AudioCodec mAudioCodec = null;
	private PlayDataCallBack mDataCallBack = null;
	private final int PLAY_STATUS_START 	= 0;
	private final int PLAY_STATUS_STOP 		= 1;
	private final int PLAY_STATUS_RELEASE 	= 2;
	private byte[] mDecOutBuffer = null;
	private byte[] mDataBuffer = null;
	private byte[] mDecInBuffer = null;
	private int mDataBufferSize = 8000;
	private int mDecInBufferSize = AudioCodec.G711_DEC_SIZE;
	private int mDataBufferOffset = 0;
	private int mDecOutSize	= AudioCodec.G711_DEC_SIZE * 2;
	private int mPlayBufferSize = 0;
	/**
	 * Only START lets inputData decode; STOP keeps decoder, track and buffers for a resume;
	 * RELEASE means all must be rebuilt.
	 */
	private int mPlayState	= PLAY_STATUS_RELEASE;
	
	public AudioPlayer(AudioCodec audioCodec) {
		mAudioCodec = audioCodec;
	}
	
	/*
	 * 启动解码播放
	 */
	public int startPlay(int nAudioType){
		if (mPlayState ==PLAY_STATUS_START) {
			return -2147483644;
		}

		if (mPlayState == PLAY_STATUS_RELEASE) {
			int nRet = 0;
			initAudioFormat(nAudioType);

			nRet = mAudioCodec.openAudioDecoder(nAudioType);
			if (0 != nRet) {
				return nRet;
			}

			mDecInBuffer = new byte[mDecInBufferSize];
			mDecOutBuffer = new byte[mDecOutSize];
			mDataBuffer = new byte[mDataBufferSize];
			if ((mDecInBuffer == null) || (mDecOutBuffer == null)
					|| (mDataBuffer == null)) {
				return -2147483646;
			}

			//audio player instance
			mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
			try {
				mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
						mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize,
						AudioTrack.MODE_STREAM);
			}catch (IllegalArgumentException e) {
				Log.i(TAG, "new AudioTrack exception: " + e.toString());
				
				// State stays released, so the next startPlay repeats the whole setup.
				return Integer.MIN_VALUE;
			}
			mAudioPlayer.setStereoVolume(0.4f, 0.4f);			//设置播放音量
		}
		//调用play()方法，开始播放
		try {
			mAudioPlayer.play();
		} catch (IllegalStateException e) {
			Log.i(TAG, "AudioTrack play exception: " + e.toString());
			mAudioPlayer = null;
			return -2147483639;
		}
		mPlayState = PLAY_STATUS_START;
		Log.i(TAG, "start play");
		return 0;
	 }
	
	/*
	 * 停止解码播放
	 */
	public synchronized int stopPlay() {
		if (mPlayState != PLAY_STATUS_START) {
			return -2147483644;
		} else {
			if (mAudioPlayer != null) {
				// Pause plus flush drops queued audio, and resetting the offset drops any partial
				// frame, so a resumed stream starts on fresh input.
				mAudioPlayer.pause();
				//清空音频缓冲区
				mAudioPlayer.flush();
				Log.i(TAG, "stop play");
			}
			mDataBufferOffset = 0;
			mPlayState = PLAY_STATUS_STOP;
		}
		
		return 0;
	}
	
	/*
	 * 关闭解码播放
	 */
	public synchronized int closePlay() {
        if (mPlayState == PLAY_STATUS_RELEASE) {
            return -2147483644;
        } else {
            if (mAudioPlayer != null) {
            	// Flushing first discards queued samples so stop does not play them out. The
            	// native decoder is not closed here; AudioEngine frees the codec port afterwards.
            	mAudioPlayer.flush();
				mAudioPlayer.stop();
				mAudioPlayer.release();
				mAudioPlayer = null;
				Log.i(TAG, "stop play");
			}
			
			mDataCallBack = null;
			mDecOutBuffer = null;
			mDecInBuffer = null;
			mDataBuffer = null;
			mDataBufferOffset = 0;
			mPlayState = PLAY_STATUS_RELEASE;
        }
		
		return 0;
	}
	
	/*
	 * 输入解码数据
	 */
	public synchronized int inputData(byte[] pBuffer, int nSize){
		if (mPlayState != PLAY_STATUS_START) {
			return -2147483644;
		}

		if (nSize < 0 || pBuffer == null) {
			return -2147483645;
		}
		// PCM skips framing and decoding: input goes straight to the track, and only a negative
		// write result is an error.
		if (mAudioType == AudioEncodeType.AUDIO_TYPE_PCM) {
			int nWriteSize = mAudioPlayer.write(pBuffer, 0, nSize);
			if (nWriteSize < 0) {
				return -2147483631;
			}
			return 0;
		} 

		int nRet = 0;
		// The whole chunk is rejected and queued bytes are kept; e.g. with the 8000-byte buffer
		// holding 7900 bytes, a 200-byte chunk fails.
		if (nSize + mDataBufferOffset > mDataBuffer.length) {
			return -2147483631;
		}
		System.arraycopy(pBuffer, 0, mDataBuffer, mDataBufferOffset, nSize);
		mDataBufferOffset += nSize;

		if(mAudioType == AudioEncodeType.AUDIO_TYPE_AAC) {
			// i scans for sync; nFrameStartPos marks the first unconsumed byte, and
			// mDataBufferOffset counts unconsumed bytes from there.
			int i = 0;
			int nFrameStartPos = 0;
			while(mDataBufferOffset >= (ADTS_LENGTH)) {
				// search for the ADTS sync word
				while (i < (nFrameStartPos + mDataBufferOffset - 2)) {
					// These are the signed forms of 0xFF and 0xF1 or 0xF9: the ADTS sync word,
					// then the MPEG-4 or MPEG-2 ID and protection absent.
					if ((mDataBuffer[i] == -1) &&
							((mDataBuffer[i + 1] == -15) || (mDataBuffer[i + 1] == -7))) {
						break;
					}
					
					i++;
				}
				
				if (i != (nFrameStartPos + mDataBufferOffset - 2)) {
					// Bytes before the sync word are dropped; e.g. 100 unconsumed bytes from 0
					// with sync at 3 leave 97.
					mDataBufferOffset = nFrameStartPos + mDataBufferOffset - i;
					int nADTSFrameLen = 0;
					// The 13-bit frame length, header included, is the low 2 bits of byte 3, all
					// of byte 4 and the top 3 bits of byte 5; bytes 0x00, 0x20, 0x00 give 256.
					nADTSFrameLen = (((int)mDataBuffer[i + 3]) & 0x03) << 0xb;
					nADTSFrameLen |= (((int)mDataBuffer[i + 4]) & 0xff) << 3;
					nADTSFrameLen |= (((int)mDataBuffer[i + 5]) & 0xe0) >> 5;
					
					// A frame larger than mDecInBufferSize (2048 for AAC) cannot fit the decode
					// buffer. A bad length means a false sync word: its first byte is dropped so the
					// next call searches on from the byte after it.
					if ((nADTSFrameLen < ADTS_LENGTH) || (nADTSFrameLen > mDecInBufferSize)) {
						System.arraycopy(mDataBuffer, i + 1, mDataBuffer, 0, --mDataBufferOffset);
						return -2147483630;
					}

					// An incomplete frame waits for more input; its start is remembered so the
					// final copy moves it to the front.
					if (nADTSFrameLen > mDataBufferOffset) {
						nFrameStartPos = i;
						break;
					}
					
					System.arraycopy(mDataBuffer, i, mDecInBuffer, 0, (nADTSFrameLen));

					nRet = mAudioCodec.decodeAudioData(mDecInBuffer, nADTSFrameLen, mDecOutBuffer);
					if(nRet < 0) {
						mDataBufferOffset = 0;
						return -2147483640;
					}
					
					// The callback sees decoded PCM before it is written to the track, and only
					// when the decoder produced bytes.
					if (mDataCallBack != null && nRet > 0) {
						mDataCallBack.onPlayDataCallBack(mDecOutBuffer, nRet);
					}
					
					nRet = mAudioPlayer.write(mDecOutBuffer, 0, nRet);
					
					i += nADTSFrameLen;
					nFrameStartPos = i;
					mDataBufferOffset -= nADTSFrameLen;
				} else {
					// No sync word in the unconsumed bytes, so all of them are discarded.
					mDataBufferOffset = 0;
					break;
				}
			}
			System.arraycopy(mDataBuffer, nFrameStartPos, mDataBuffer, 0, mDataBufferOffset);
		} else {
			// Fixed-size codecs take whole chunks: with G711's 160-byte chunk, 500 queued bytes
			// give 3 frames and 20 bytes move to the front.
			int nFrameNum = mDataBufferOffset/mDecInBufferSize;
			for (int i = 0; i < nFrameNum; i++){
				System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDecInBuffer, 0, mDecInBufferSize);

				nRet = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
				if(nRet < 0) {
					mDataBufferOffset = 0;
					return -2147483640;
				}
				
				if (mDataCallBack != null) {
					mDataCallBack.onPlayDataCallBack(mDecOutBuffer, nRet);
				}
				
				nRet = mAudioPlayer.write(mDecOutBuffer, 0, nRet);
				mDataBufferOffset -= mDecInBufferSize;
			}
			System.arraycopy(mDataBuffer, nFrameNum * mDecInBufferSize, mDataBuffer, 0, mDataBufferOffset);
		}
		
		return 0;
	}
	
	/*
	 * 根据音频类型初始化各缓冲参数
	 */
	protected boolean initAudioFormat(int nType){
		boolean bSupport  = true;
		mAudioType = nType;
		if (AudioEncodeType.AUDIO_TYPE_G722 == nType) {
			mSampleRateInHz = 16000;
			mDecInBufferSize = AudioCodec.G722_ENC_SIZE;
			mDecOutSize = AudioCodec.G722_DEC_SIZE;
		} else if (AudioEncodeType.AUDIO_TYPE_G711U == nType || AudioEncodeType.AUDIO_TYPE_G711A == nType) {
			mSampleRateInHz = 8000;
			mDecInBufferSize = AudioCodec.G711_ENC_SIZE;
			mDecOutSize = AudioCodec.G711_DEC_SIZE;
		} else if (AudioEncodeType.AUDIO_TYPE_G726 == nType) {
			mSampleRateInHz = 8000;
			mDecInBufferSize = AudioCodec.G726_ENC_SIZE;
			mDecOutSize = AudioCodec.G726_DEC_SIZE;
		} else if (AudioEncodeType.AUDIO_TYPE_AAC == nType) {
			mSampleRateInHz = 16000;
			mDecInBufferSize = 2048;
			mDecOutSize = 2048;
			mDataBufferSize = mDecInBufferSize * 50;
		} else {
			bSupport = false;
		}
		
		return bSupport;
	}
	
	synchronized public void setAudioDataCallBack(PlayDataCallBack callBack) {
		mDataCallBack = callBack;
	}

	synchronized public void setErrorInfoCallBack(ErrorInfoCallBack callBack) {

	}
}
