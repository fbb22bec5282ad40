// Stand-in for the vendor play library (org.MediaPlayer.PlayM4.Player), written from its callers
// in the tree. It has no decoder: a port takes the stream (or a recorded file) it is given,
// reports every frame through the display call-back, shows a plain frame on the surface, reads the
// OSD time from the stand-in stream's packets, and gives a solid-colour JPEG for a capture.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import stubs.media.StandInMedia;

/**
 * Keeps each port as a record of flags, call-backs and a surface, and never decodes anything. The
 * display call-back gets the raw packet, or null during file play, with a fixed 640 by 360 size
 * and data type 0, where the play library passes decoded pictures at the stream's own size.
 */
public class Player {

    public static final int MAX_PORT = 32;

    // Error codes kept by each port for getLastError.
    public static final int ERR_NOERROR = 0;
    public static final int ERR_PARA_OVER = 1;
    public static final int ERR_ORDER_ERROR = 2;
    public static final int ERR_BUF_OVER = 11;
    public static final int ERR_OPEN_FILE_ERROR = 5;
    public static final int ERR_NOT_SUPPORT = 30;
    public static final int ERR_NO_PORT = 31;

    public static class MPInteger {
        public int value;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    private static Player sInstance;

    private final Port[] mPorts = new Port[MAX_PORT];
    private final int[] mLastError = new int[MAX_PORT + 1];
    private int mSoundPort = -1;

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    private static final class Port {
        boolean streamOpen;
        boolean fileMode;
        boolean playing;
        boolean paused;
        boolean ended;
        boolean displayed;
        int streamMode;
        int speed;
        SurfaceHolder surface;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        long osdTime = -1;
        // File mode: length in packets and the position reached, as a packet index.
        int totalFrames;
        long fileStartTime = -1;
        long fileEndTime = -1;
        volatile int currentFrame;
        Thread fileThread;
    }

    private Port port(int port) {
        if (port < 0 || port >= MAX_PORT || mPorts[port] == null) {
            setError(port, ERR_PARA_OVER);
            return null;
        }
        return mPorts[port];
    }

    private void setError(int port, int error) {
        if (port >= 0 && port < MAX_PORT) {
            mLastError[port] = error;
        } else {
            mLastError[MAX_PORT] = error;
        }
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORT; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new Port();
                mLastError[i] = ERR_NOERROR;
                return i;
            }
        }
        setError(-1, ERR_NO_PORT);
        return -1;
    }

    public synchronized boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        stopFileThread(p);
        mPorts[port] = null;
        if (mSoundPort == port) {
            mSoundPort = -1;
        }
        return true;
    }

    public synchronized int getLastError(int port) {
        if (port >= 0 && port < MAX_PORT) {
            return mLastError[port];
        }
        return mLastError[MAX_PORT];
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        // The mode is stored but nothing reads it, so every stream is handled the same way
        // whatever mode the caller picks.
        p.streamMode = mode;
        return true;
    }

    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
        // Key type, key and key bits are ignored and only the port is checked, so no stream data
        // is decrypted here, as the play library would do with the key.
        return port(port) != null;
    }

    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (header == null || headerSize <= 0 || bufferSize <= 0) {
            setError(port, ERR_PARA_OVER);
            return false;
        }
        p.streamOpen = true;
        p.fileMode = false;
        p.ended = false;
        p.osdTime = -1;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.streamOpen = false;
        p.playing = false;
        return true;
    }

    /** Feeds stream data; a null buffer marks the end of the stream. */
    public boolean inputData(int port, byte[] data, int size) {
        PlayerCallBack.PlayerDisplayCB displayCB = null;
        PlayerCallBack.PlayerPlayEndCB endCB = null;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.streamOpen) {
                setError(port, ERR_ORDER_ERROR);
                return false;
            }
            if (data == null) {
                if (!p.ended) {
                    p.ended = true;
                    endCB = p.endCB;
                }
            } else {
                if (size <= 0 || size > data.length) {
                    setError(port, ERR_PARA_OVER);
                    return false;
                }
                long time = StandInMedia.timeOf(data, 0, size);
                if (time > 0) {
                    p.osdTime = time;
                } else if (p.osdTime < 0) {
                    p.osdTime = System.currentTimeMillis();
                }
                if (p.playing && !p.paused) {
                    displayCB = p.displayCB;
                    if (!p.displayed) {
                        p.displayed = true;
                        // Only the first shown packet paints the surface, with one solid colour;
                        // later packets draw nothing, where the play library renders each frame.
                        StandInMedia.paint(p.surface);
                    }
                }
            }
        }
        if (displayCB != null) {
            displayCB.onDisplay(port, data, size, StandInMedia.FRAME_WIDTH, StandInMedia.FRAME_HEIGHT,
                    (int) (StandInMedia.PACKET_INTERVAL_MS), 0, 0);
        }
        if (endCB != null) {
            final PlayerCallBack.PlayerPlayEndCB cb = endCB;
            final int endPort = port;
            new Thread("Player-end-" + port) {
                @Override
                public void run() {
                    cb.onPlayEnd(endPort);
                }
            }.start();
        }
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.streamOpen && !p.fileMode) {
            setError(port, ERR_ORDER_ERROR);
            return false;
        }
        p.surface = holder;
        p.playing = true;
        p.paused = false;
        p.displayed = false;
        if (p.fileMode) {
            startFileThread(port, p);
        }
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        stopFileThread(p);
        return true;
    }

    /** pause 1 pauses, 0 resumes. */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            setError(port, ERR_ORDER_ERROR);
            return false;
        }
        p.paused = pause != 0;
        return true;
    }

    public synchronized boolean fast(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.speed >= 4) {
            setError(port, ERR_NOT_SUPPORT);
            return false;
        }
        p.speed++;
        return true;
    }

    public synchronized boolean slow(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.speed <= -4) {
            setError(port, ERR_NOT_SUPPORT);
            return false;
        }
        p.speed--;
        return true;
    }

    public synchronized boolean playSound(int port) {
        if (port(port) == null) {
            return false;
        }
        // Only the port is remembered; no audio is decoded or played for it, unlike the play
        // library's sound output.
        mSoundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        mSoundPort = -1;
        return true;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = callBack;
        return true;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = callBack;
        return true;
    }

    public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.fileRefCB = callBack;
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.surface = holder;
        if (holder != null && p.displayed) {
            StandInMedia.paint(holder);
        }
        return true;
    }

    public synchronized boolean setDisplayRegion(int port, int regionNum, MPRect srcRect, SurfaceHolder holder,
            int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        // The rectangle is checked but not used: the surface gets the same plain frame, with no
        // zoom into srcRect as the play library's display region gives.
        if (enable != 0 && srcRect != null
                && (srcRect.right <= srcRect.left || srcRect.bottom <= srcRect.top)) {
            setError(port, ERR_PARA_OVER);
            return false;
        }
        if (holder != null && p.displayed) {
            StandInMedia.paint(holder);
        }
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.displayed) {
            setError(port, ERR_ORDER_ERROR);
            return false;
        }
        // The fixed frame size, not the stream's own picture size.
        width.value = StandInMedia.FRAME_WIDTH;
        height.value = StandInMedia.FRAME_HEIGHT;
        return true;
    }

    /** Fills the caller's buffer with a JPEG of the current (plain) frame. */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.displayed) {
                setError(port, ERR_ORDER_ERROR);
                return false;
            }
        }
        byte[] jpeg = StandInMedia.jpegFrame();
        if (buffer == null || jpeg.length > bufferSize || jpeg.length > buffer.length) {
            setError(port, ERR_BUF_OVER);
            return false;
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        jpegSize.value = jpeg.length;
        return true;
    }

    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        long osd = p.fileMode ? fileTime(p) : p.osdTime;
        if (osd < 0) {
            setError(port, ERR_ORDER_ERROR);
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(osd);
        time.year = calendar.get(Calendar.YEAR);
        time.month = calendar.get(Calendar.MONTH) + 1;
        time.day = calendar.get(Calendar.DAY_OF_MONTH);
        time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.min = calendar.get(Calendar.MINUTE);
        time.sec = calendar.get(Calendar.SECOND);
        time.ms = calendar.get(Calendar.MILLISECOND);
        return true;
    }

    // ---- recorded files ----

    /** Opens a recorded stream file (header and packets as the stream delivered them). */
    public boolean openFile(int port, String path) {
        synchronized (this) {
            if (port(port) == null) {
                return false;
            }
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            setError(port, ERR_OPEN_FILE_ERROR);
            return false;
        }
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            setError(port, ERR_OPEN_FILE_ERROR);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closing a read file
                }
            }
        }
        // Any file is accepted and cut into 256-byte packets instead of being parsed as a media
        // container by the play library. Times come from the packets, or else from the file's
        // modification time.
        int offset = StandInMedia.isHeader(bytes, bytes.length) ? StandInMedia.HEADER_SIZE : 0;
        int frames = Math.max(1, (bytes.length - offset) / StandInMedia.PACKET_SIZE);
        long first = StandInMedia.timeOf(bytes, offset, bytes.length - offset);
        long lastOffset = offset + (long) (frames - 1) * StandInMedia.PACKET_SIZE;
        long last = StandInMedia.timeOf(bytes, (int) lastOffset, bytes.length - (int) lastOffset);
        PlayerCallBack.PlayerFileRefCB refCB;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            p.fileMode = true;
            p.streamOpen = false;
            p.totalFrames = frames;
            p.currentFrame = 0;
            p.ended = false;
            if (first > 0 && last >= first) {
                p.fileStartTime = first;
                p.fileEndTime = last + StandInMedia.PACKET_INTERVAL_MS;
            } else {
                p.fileStartTime = file.lastModified() - frames * StandInMedia.PACKET_INTERVAL_MS;
                p.fileEndTime = file.lastModified();
            }
            refCB = p.fileRefCB;
        }
        if (refCB != null) {
            final PlayerCallBack.PlayerFileRefCB cb = refCB;
            final int refPort = port;
            new Thread("Player-fileref-" + port) {
                @Override
                public void run() {
                    cb.onFileRefDone(refPort);
                }
            }.start();
        }
        return true;
    }

    public synchronized void closeFile(int port) {
        Port p = port(port);
        if (p == null) {
            return;
        }
        stopFileThread(p);
        p.fileMode = false;
        p.playing = false;
    }

    /** The file's length in seconds, or -1. */
    public synchronized long getFileTime(int port) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        if (!p.fileMode) {
            setError(port, ERR_ORDER_ERROR);
            return -1;
        }
        return Math.max(1, (p.fileEndTime - p.fileStartTime) / 1000);
    }

    /** The played part of the file in seconds, or -1. */
    public synchronized int getPlayedTime(int port) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        if (!p.fileMode) {
            setError(port, ERR_ORDER_ERROR);
            return -1;
        }
        return (int) ((fileTime(p) - p.fileStartTime) / 1000);
    }

    public synchronized int getFileTotalFrames(int port) {
        Port p = port(port);
        if (p == null) {
            return -1;
        }
        if (!p.fileMode) {
            setError(port, ERR_ORDER_ERROR);
            return -1;
        }
        return p.totalFrames;
    }

    public synchronized boolean setCurrentFrameNum(int port, int frame) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.fileMode || frame < 0 || frame >= p.totalFrames) {
            setError(port, p.fileMode ? ERR_PARA_OVER : ERR_ORDER_ERROR);
            return false;
        }
        p.currentFrame = frame;
        return true;
    }

    private static long fileTime(Port p) {
        if (p.fileStartTime < 0) {
            return -1;
        }
        long span = p.fileEndTime - p.fileStartTime;
        // File positions and times are packet indices spread evenly over the file's span, not
        // decoded frame times; e.g. 10 packets over 2000 ms at index 5 gives start plus 1000 ms.
        return p.fileStartTime + span * p.currentFrame / Math.max(1, p.totalFrames);
    }

    private void startFileThread(final int port, final Port p) {
        stopFileThread(p);
        Thread thread = new Thread("Player-file-" + port) {
            @Override
            public void run() {
                long frameMs = Math.max(1, (p.fileEndTime - p.fileStartTime) / Math.max(1, p.totalFrames));
                while (!isInterrupted()) {
                    PlayerCallBack.PlayerDisplayCB displayCB = null;
                    PlayerCallBack.PlayerPlayEndCB endCB = null;
                    synchronized (Player.this) {
                        if (mPorts[port] != p || !p.playing) {
                            return;
                        }
                        if (!p.paused) {
                            if (!p.displayed) {
                                p.displayed = true;
                                StandInMedia.paint(p.surface);
                            }
                            displayCB = p.displayCB;
                            if (p.currentFrame < p.totalFrames - 1) {
                                p.currentFrame++;
                            } else if (!p.ended) {
                                p.currentFrame = p.totalFrames;
                                p.ended = true;
                                endCB = p.endCB;
                            }
                        }
                    }
                    if (displayCB != null) {
                        displayCB.onDisplay(port, null, 0, StandInMedia.FRAME_WIDTH, StandInMedia.FRAME_HEIGHT,
                                (int) frameMs, 0, 0);
                    }
                    if (endCB != null) {
                        endCB.onPlayEnd(port);
                        return;
                    }
                    long sleep = p.speed >= 0 ? frameMs >> p.speed : frameMs << -p.speed;
                    try {
                        Thread.sleep(Math.max(1, sleep));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        p.fileThread = thread;
        thread.start();
    }

    private static void stopFileThread(Port p) {
        if (p.fileThread != null) {
            p.fileThread.interrupt();
            p.fileThread = null;
        }
    }
}
