package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Record Audio
 */
class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener {
    /**
     * Debug Enable
     */
    private final boolean DEBUG = false;
    private final String TAG = "AudioRecoder";
    /**
     * Sample rate
     */
    private int mSampleRateInHz = 8000;
    /**
     * Channel configuration
     */
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    /**
     * Audio format
     */
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /** Period Frames */
    private int mPeriodInFrames = (mSampleRateInHz / 25) * 1;
    /** Buffer length */
    private int mBuffLen = mPeriodInFrames * 2;
    /** Audio Record Handle */
    private AudioRecord mAudioRecorder = null;
    /**Audio buffer*/
    private byte[] mAudioBuffer = null;
    /** Record data call-back */
    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;
    /**Capture local audio data, which is not encoded*/
    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;
    /** Encoder out buffer */
    private byte[] mEncOutBuffer = null;
    /** Encoder out buffer Size */
    private int mEncOutBufferSize = mPeriodInFrames * 2;
    /** AudioCodec */
    private AudioCodec mAudioCodec = null;
    /** Record status start*/
    private final int RECORD_STATUS_START = 0;
    /** Record status stop */
    private final int RECORD_STATUS_STOP = 1;
    /** Record status release */
    private final int RECORD_STATUS_RELEASE = 2;
    /** Record state */
    private int mRecordState = RECORD_STATUS_RELEASE;
    /**
     * Constructor
     * @param codec audio codec used to encode recorded data
     */
    public AudioRecoder(AudioCodec codec) {
        // The codec is used both to open the encoder and to encode every captured period, so it
        // has to stay valid for the whole life of this recorder.
        mAudioCodec = codec;
    }
    /**
     * Start  record
     * <p> [Start audio record]
     * @param audioType audio type
     * @return if success return AUDIOENGINE_OK, else return error number
     */
    public int startRecord(int audioType) {
        int errorId = ErrorCode.AUDIOENGINE_OK;
        // A second start while recording returns a precondition error and leaves the running
        // recorder untouched.
        if (mRecordState == RECORD_STATUS_START) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }
        // Only the released state builds a new recorder, buffers and encoder. From the stopped
        // state the existing recorder and buffers are reused, so audioType is not applied again
        // until closeRecord has run.
        if (mRecordState == RECORD_STATUS_RELEASE) {
            //Initialized audio format
            initAudioFormat(audioType);
            // The minimum buffer size depends on mSampleRateInHz, so initAudioFormat must run
            // first. The boolean it returns is not checked here, so an unsupported type keeps the
            // previous rate and sizes.
            int minBuffSize = AudioRecord.getMinBufferSize(
                    mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
            //New AudioRecord
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, minBuffSize);
            if (null == mAudioRecorder) {
                Log.e(TAG, "mAudioRecorder is null!");
                return ErrorCode.AUDIOENGINE_E_CREATE;
            }
            //New data buffer
            mAudioBuffer = new byte[mBuffLen];
            if (null == mAudioBuffer) {
                Log.e(TAG, "To new AudioBuffer failed!");
                mAudioRecorder = null;
                return ErrorCode.AUDIOENGINE_E_RESOURCE;
            }
            // The period is counted in frames. 160 frames of 16-bit mono is 320 bytes, which
            // equals mBuffLen, so each notification reads exactly one period.
            mAudioRecorder.setRecordPositionUpdateListener(this);
            mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames);
            //Need to open codec
            errorId = mAudioCodec.openAudioEncoder(audioType);
            if (0 != errorId) {
                mAudioRecorder.release();
                mAudioRecorder = null;
                return errorId;
            }
            //New encoder buffer
            mEncOutBuffer = new byte[mEncOutBufferSize];
        }
        // The first read happens right after starting. A negative count means the capture failed,
        // and the state is then not moved to started.
        mAudioRecorder.startRecording();
        int readBytes = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
        if (readBytes < 0) {
            errorId = ErrorCode.AUDIOENGINE_E_CAPTURE;
            mAudioRecorder.stop();
            if (mRecordState == RECORD_STATUS_RELEASE) {
                mAudioRecorder.release();
                mAudioRecorder = null;
            }
        } else {
            Log.i(TAG, "start record");
            mRecordState = RECORD_STATUS_START;
        }
        return errorId;
    }
    /**
     * Stop Record
     * <p> [Audio Stop Record]
     * @return if success return AUDIOENGINE_OK, else return error number
     */
    public synchronized int stopRecord() {
        int errorId = ErrorCode.AUDIOENGINE_OK;
        if (mRecordState != RECORD_STATUS_START) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }
        if (null != mAudioRecorder) {
            //Transition to the reset state
            mAudioRecorder.stop();
            Log.i(TAG, "stop record");
        }
        // Stopping keeps the recorder, buffers and callbacks, so startRecord can resume without
        // initialising again.
        mRecordState = RECORD_STATUS_STOP;
        return errorId;
    }
    /**
     * Close Record
     * <p> [Audio Close Record]
     * @return if success return AUDIOENGINE_OK, else return error number
     */
    public synchronized int closeRecord() {
        int errorId = ErrorCode.AUDIOENGINE_OK;
        if (mRecordState == RECORD_STATUS_RELEASE) {
            // Closing an already released recorder returns a resource error instead of touching a
            // null recorder.
            return ErrorCode.AUDIOENGINE_E_RESOURCE;
        }
        if (null != mAudioRecorder) {
            //Transition to the reset state
            mAudioRecorder.stop();
            //Release callback functions of audio record
            mAudioRecorder.setRecordPositionUpdateListener(null);
            //Release audio record
            mAudioRecorder.release();
            //Empty audio record
            mAudioRecorder = null;
        }
        //Empty call back
        mDataCallBack = null;
        //Empty buffer
        mEncOutBuffer = null;
        //Update state
        mRecordState = RECORD_STATUS_RELEASE;
        // The capture callback is not cleared here, so it still applies after the next
        // startRecord.
        return errorId;
    }
    /**
     * OnMarkerReached
     */
    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }
    /**
     * OnPeriodicNotification
     */
    @Override
    public synchronized void onPeriodicNotification(AudioRecord recorder) {
        //If the state operation is not conform to the specification type, does not execute call-back
        if (RECORD_STATUS_START != mRecordState || null == recorder) {
            // This method holds the same lock as stopRecord and closeRecord, so the state and
            // buffers cannot change while a period is being read.
            return;
        }
        long beginTimne = System.currentTimeMillis();
        // read audio data to mAudioBuffer
        int readBytes = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
        long readTime = System.currentTimeMillis();
        Log.d(TAG, "readBytes = " + readBytes + " cost time " + (readTime - beginTimne));
        //If there is no data, does not execute call-back
        if (readBytes <= 0) {
            return;
        }
        //If there is not set call-back address
        if (null == mDataCallBack) {
            // The raw capture callback only fires when the encoded-data callback is also set.
            return;
        }
        //If there is call-back to collect audio data
        if (null != mCapDataCallBack) {
            //Capture local audio data
            mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, readBytes);
        }
        // The encoder writes into mEncOutBuffer, which was sized by mEncOutBufferSize when the
        // recorder was created.
        int encodeBytes = mAudioCodec.encodeAudioData(
                mAudioBuffer, readBytes, mEncOutBuffer);
        if (encodeBytes <= 0) {
            return;
        }
        //Callback encoded data to user
        mDataCallBack.onRecordDataCallBack(mEncOutBuffer, encodeBytes);
    }
    /**
     * Audio data call-back
     * <p> [Set audio data call-back]
     * @param recordDataCallBack encoded record data call-back
     */
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack recordDataCallBack) {
        mDataCallBack = recordDataCallBack;
    }
    /**
     * Audio data call-back
     * <p> [User set  local record data call-back]
     * @param capDataCallBack local captured data call-back
     */
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack capDataCallBack) {
        mCapDataCallBack = capDataCallBack;
    }
    /**
     * InitAudio Format
     * <p> [Set audio format]
     * @param audioType audio type
     * @return false if the audio type is not supported
     */
    protected boolean initAudioFormat(int audioType) {
        // Types 3 and 6 use 16 kHz, and types 1, 2 and 4 use 8 kHz. Any other type returns false
        // without changing any field.
        if (3 == audioType) {
            mSampleRateInHz = 16000;
        } else if (2 == audioType) {
            mSampleRateInHz = 8000;
        } else if (1 == audioType) {
            mSampleRateInHz = 8000;
        } else if (4 == audioType) {
            mSampleRateInHz = 8000;
        } else if (6 == audioType) {
            mSampleRateInHz = 16000;
        }  else {
            //Audio type error
            return false;
        }
        // 160 frames is 20 ms at 8000 Hz and 10 ms at 16000 Hz. The byte length is 160 × 2 = 320.
        mPeriodInFrames = 160;
        mBuffLen = 320;
        mEncOutBufferSize = 320;
        if (6 == audioType) {
            mEncOutBufferSize = 2048;
            // Type 6 reports every 159 frames but still reads 320-byte buffers. Its encoder output
            // may be up to 2048 bytes.
            mPeriodInFrames--;
        }
        return true;
    }

}
