// Shared helper of the stand-ins for the vendor's stream clients and players (not vendor code).
// The stand-in "camera stream" is a small header followed by fixed-size packets that each start
// with their capture time as 14 digits (yyyyMMddHHmmss); the stand-in players read that time back
// as their OSD time and give a plain solid-colour frame for captures.
package stubs.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class StandInMedia {

    public static final int HEADER_SIZE = 40;
    public static final int PACKET_SIZE = 256;
    public static final long PACKET_INTERVAL_MS = 200;
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 360;
    public static final int FRAME_COLOR = Color.rgb(40, 90, 140);

    private static final byte[] MAGIC = "STANDIN-STREAM".getBytes();
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";

    private StandInMedia() {
    }

    public static byte[] header() {
        byte[] header = new byte[HEADER_SIZE];
        System.arraycopy(MAGIC, 0, header, 0, MAGIC.length);
        return header;
    }

    public static boolean isHeader(byte[] data, int len) {
        if (data == null || len < MAGIC.length) {
            return false;
        }
        return Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
    }

    public static byte[] packet(long timeMillis) {
        byte[] packet = new byte[PACKET_SIZE];
        byte[] time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(timeMillis)).getBytes();
        System.arraycopy(time, 0, packet, 0, time.length);
        for (int i = time.length; i < PACKET_SIZE; i++) {
            packet[i] = (byte) i;
        }
        return packet;
    }

    /** The capture time carried by a packet, or -1 when the bytes are no stand-in packet. */
    public static long timeOf(byte[] data, int offset, int len) {
        if (data == null || len < 14 || offset + 14 > data.length) {
            return -1;
        }
        for (int i = offset; i < offset + 14; i++) {
            if (data[i] < '0' || data[i] > '9') {
                return -1;
            }
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            format.setLenient(false);
            return format.parse(new String(data, offset, 14)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A plain frame: a solid-colour picture compressed to JPEG. */
    public static byte[] jpegFrame() {
        Bitmap bitmap = frameBitmap();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public static Bitmap frameBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(FRAME_COLOR);
        return bitmap;
    }

    /** Shows the plain frame on the surface, where the surface can be drawn on. */
    public static void paint(SurfaceHolder holder) {
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(FRAME_COLOR);
                holder.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            // The surface went away meanwhile; nothing to show.
        }
    }

    /** Receives the stand-in stream. */
    public interface Sink {
        void onHeader(byte[] header, int len);

        void onData(byte[] data, int len);

        void onEnd();
    }

    /**
     * Sends the header, then one packet every PACKET_INTERVAL_MS on its own thread, stamped from
     * startMillis on (live streams pass the current time and no end). With an end time it stops
     * after the packet that reaches it and reports the end.
     */
    public static final class Feeder extends Thread {
        private final Sink sink;
        private volatile long streamTime;
        private final long endMillis;
        private volatile boolean running = true;
        private volatile boolean paused;

        public Feeder(String name, Sink sink, long startMillis, long endMillis) {
            super(name);
            setDaemon(true);
            this.sink = sink;
            this.streamTime = startMillis;
            this.endMillis = endMillis;
        }

        public static Feeder live(String name, Sink sink) {
            return new Feeder(name, sink, System.currentTimeMillis(), 0);
        }

        @Override
        public void run() {
            byte[] header = header();
            sink.onHeader(header, header.length);
            while (running) {
                if (!paused) {
                    byte[] packet = packet(streamTime);
                    sink.onData(packet, packet.length);
                    if (endMillis > 0 && streamTime >= endMillis) {
                        running = false;
                        sink.onEnd();
                        break;
                    }
                    streamTime += PACKET_INTERVAL_MS;
                }
                try {
                    Thread.sleep(PACKET_INTERVAL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public long getStreamTime() {
            return streamTime;
        }

        public void finish() {
            running = false;
            interrupt();
        }
    }
}
