package com.hikvision.audio;

/**
 * Encoding, decoding error macro definition
 */
public class ErrorCode {

    /**
     * Success is 0, and every error sets the high bit, so each error code is a negative int.
     * Callers in this package test for a non-zero result.
     */
    public static final int AUDIOENGINE_OK = 0; // Successful calls

    public static final int AUDIOENGINE_E_CREATE = 0x80000000; // Operating system exception
    public static final int AUDIOENGINE_E_SUPPORT = 0x80000001; // Does not support the operating system, device type
    public static final int AUDIOENGINE_E_RESOURCE = 0x80000002; // Resource is full or can not be applied for resources
    public static final int AUDIOENGINE_E_PRECONDITION = 0x80000004; // Precondition can not be satisfied
    public static final int AUDIOENGINE_E_NOCONTEXT = 0x80000005; // No context
    /**
     * The values are not listed in numeric order. 0x80000003 belongs here between RESOURCE and
     * PRECONDITION.
     */
    public static final int AUDIOENGINE_E_PARA = 0x80000003; // Error parameter
    public static final int AUDIOENGINE_E_INVALIDTYPE = 0x80000006; // Not supported audio encoding and decoding type
    public static final int AUDIOENGINE_E_ENCODEFAIL = 0x80000007; // Failed to encode an audio data
    public static final int AUDIOENGINE_E_DECODEFAIL = 0x80000008; // Failed to decode an audio data
    public static final int AUDIOENGINE_E_WAVEPLAY = 0x80000009; // Failed to play an audio data
    public static final int AUDIOENGINE_E_DENOISEFAIL = 0x8000000A; // Failed to denoise an audio data
    /**
     * The capture, overflow and data codes start at 0x80000010, leaving a gap after 0x8000000A.
     */
    public static final int AUDIOENGINE_E_CAPTURE = 0x80000010; // Failed to capture an audio data
    public static final int AUDIOENGINE_E_OVERFLOW = 0x80000011; // Buffer is overflow
    public static final int AUDIOENGINE_E_ERRORDATA = 0x80000012; // Error audio data
}
