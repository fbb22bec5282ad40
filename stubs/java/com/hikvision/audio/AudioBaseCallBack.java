// Stand-in for the vendor audio engine's common call-back marker type (com.hikvision.audio),
// written from the callers in the tree: AudioEngine.setAudioCallBack takes one and casts it.
package com.hikvision.audio;

public interface AudioBaseCallBack {
}
