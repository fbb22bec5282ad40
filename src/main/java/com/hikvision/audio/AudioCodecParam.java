/*
 * Mutable settings record that AudioEngine validates and stores in setAudioParam and fills in
 * getAudioParam, with nested groups of the values each field may take. A zero in nBitRate,
 * nSampleRate, nChannel, nBitWidth or nVolume means keep the engine's current value.
 */
package com.hikvision.audio;

public class AudioCodecParam {
	public int nCodecType;
	public int nBitRate;
	public int nSampleRate;
	public int nChannel;
	public int nBitWidth;
	/**
	 * Percentage from 0 to 100; the engine stores it divided by 100, so 40 becomes 0.4f.
	 */
	public int nVolume;
	
	public static class AudioEncodeType {
		/**
		 * AudioPlayer uses the package-private entries here, but AudioEngine's checkParam rejects
		 * them and accepts only G711A, G711U and AAC.
		 */
		static final int AUDIO_TYPE_PCM				=  0;		//PCM
		public static final int AUDIO_TYPE_G711A	=  1;		//G711A
		public static final int AUDIO_TYPE_G711U	=  2;		//G711U
		static final int AUDIO_TYPE_G722			=  3;		//G722
		static final int AUDIO_TYPE_G726			=  4;		//G726
		public static final int AUDIO_TYPE_AAC		=  6;		//AAC
	};
	
	public static class AudioBitRate {
		public static final int AUDIO_BITRATE_16K	= 16000;
		public static final int AUDIO_BITRATE_32K	= 32000;
		public static final int AUDIO_BITRATE_64K	= 64000;
	};
	
	public static class AudioSampleRate {
		public static final int AUDIO_SAMPLERATE_8K		= 	8000;
		public static final int AUDIO_SAMPLERATE_16K	=	16000;
		public static final int AUDIO_SAMPLERATE_32K	= 	32000;
	};
	
	public static class AudioChannel {
		public static final int AUDIO_CHANNEL_MONO		= 2;
		public static final int AUDIO_CHANNEL_STEREO	= 3;
	};

	public static class AudioBitWidth {
		public static final int AUDIO_WIDTH_16BIT		= 2;
		public static final int AUDIO_WIDTH_8BIT		= 3;
	}
}
