// Stand-in for the vendor cloud SDK's RTSP absolute time struct (com.hik.RtspClient), written
// from the in-tree com/videogo sources that use it. It is the same struct as the streaming SDK's.
package com.hik.RtspClient;

public class ABS_TIME extends com.hik.mcrsdk.rtsp.ABS_TIME {
}
