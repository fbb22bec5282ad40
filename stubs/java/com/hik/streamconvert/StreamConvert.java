// Stand-in for the vendor stream converter (com.hik.streamconvert.StreamConvert), written from the
// in-tree com/videogo sources that record with it. It does no conversion: a started converter
// writes the header and every packet it gets, unchanged, to its file or output call-back.
package com.hik.streamconvert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class StreamConvert {

    private static StreamConvert sInstance;

    private final Map<Integer, Converter> mConverters = new HashMap<Integer, Converter>();
    private int mNextHandle = 0;

    private static final class Converter {
        byte[] header;
        StreamConvertCB.OutputDataCB outputCB;
        OutputStream file;
        boolean started;
    }

    public static synchronized StreamConvert getInstance() {
        if (sInstance == null) {
            sInstance = new StreamConvert();
        }
        return sInstance;
    }

    public synchronized int Create(byte[] header, int headerLength, int targetType) {
        if (header == null || headerLength <= 0 || headerLength > header.length) {
            return -1;
        }
        Converter converter = new Converter();
        converter.header = new byte[headerLength];
        System.arraycopy(header, 0, converter.header, 0, headerLength);
        int handle = mNextHandle++;
        mConverters.put(handle, converter);
        return handle;
    }

    /**
     * The key, its type and its size are neither kept nor used, unlike the vendor converter, which
     * uses the key to read encrypted input; this stub only checks that the handle exists and a key
     * is given, so encrypted packets are written out as they came.
     */
    public synchronized boolean SetEncryptKey(int handle, int keyType, byte[] key, int keyBits) {
        return mConverters.containsKey(handle) && key != null;
    }

    public synchronized int RegisterOutputDataCB(int handle, StreamConvertCB.OutputDataCB callBack, Object user) {
        Converter converter = mConverters.get(handle);
        if (converter == null) {
            return -1;
        }
        converter.outputCB = callBack;
        return 0;
    }

    /** Starts writing to the file at path, or to the output call-back when path is null. */
    public synchronized boolean Start(int handle, Object param, String path) {
        Converter converter = mConverters.get(handle);
        if (converter == null || converter.started) {
            return false;
        }
        if (path != null) {
            try {
                converter.file = new FileOutputStream(path);
                converter.file.write(converter.header);
            } catch (IOException e) {
                converter.file = null;
                return false;
            }
        } else if (converter.outputCB != null) {
            converter.outputCB.onOutputData(handle, converter.header, converter.header.length);
        } else {
            return false;
        }
        converter.started = true;
        return true;
    }

    public synchronized boolean InputData(int handle, int dataType, byte[] data, int length) {
        Converter converter = mConverters.get(handle);
        if (converter == null || !converter.started || data == null || length <= 0 || length > data.length) {
            return false;
        }
        if (converter.file != null) {
            try {
                converter.file.write(data, 0, length);
            } catch (IOException e) {
                return false;
            }
        } else if (converter.outputCB != null) {
            converter.outputCB.onOutputData(handle, data, length);
        }
        return true;
    }

    public synchronized boolean Stop(int handle) {
        Converter converter = mConverters.get(handle);
        if (converter == null || !converter.started) {
            return false;
        }
        converter.started = false;
        if (converter.file != null) {
            try {
                converter.file.close();
            } catch (IOException e) {
                return false;
            } finally {
                converter.file = null;
            }
        }
        return true;
    }

    public synchronized boolean Release(int handle) {
        Converter converter = mConverters.get(handle);
        if (converter == null) {
            return false;
        }
        if (converter.started) {
            Stop(handle);
        }
        mConverters.remove(handle);
        return true;
    }
}
