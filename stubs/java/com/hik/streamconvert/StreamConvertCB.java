// Stand-in for the vendor stream converter's call-back types (com.hik.streamconvert), written from
// the in-tree com/videogo sources, which pass an OutputDataCB to take converted data.
package com.hik.streamconvert;

public class StreamConvertCB {

    public interface OutputDataCB {
        void onOutputData(int handle, byte[] data, int length);
    }
}
