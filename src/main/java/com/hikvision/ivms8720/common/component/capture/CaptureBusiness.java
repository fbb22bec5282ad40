/*
 * Saves captured JPEG frames to external storage, either as the full image written byte for byte
 * or as an 88 by 72 thumbnail that is decoded, subsampled, scaled and re-encoded at quality 100.
 * Both save methods first need usable storage with more free space than MIN_FREE_SPACE_SIZE;
 * otherwise they show a toast and return false. They then open or create the target through
 * createNewFile. The one shared instance keeps the path of the last successful save of each kind
 * for the two getters.
 */
package com.hikvision.ivms8720.common.component.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.framework.utils.SdcardInfo;
import com.framework.utils.ToastUtil;
import com.hikvision.ivms8720.R;
import com.hikvision.ivms8720.app.MyApplication;
import com.hikvision.ivms8720.common.component.JpegData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Business implement of ICaptureBusiness.
 */
public class CaptureBusiness implements ICaptureBusiness {

    private static CaptureBusiness mSingleton = null;
    private final static int THUMBNAIL_PICTURE_WIDTH = 88;
    private final static int THUMBNAIL_PICTURE_HEIGHT = 72;
    private final static int PICTURE_QUALITY = 100;

    /**
     * 256 * 1024 * 1024 = 268435456; a save is refused when available space is equal to or below
     * this, so exactly this amount is not enough.
     */
    public final static long MIN_FREE_SPACE_SIZE = 256 * 1024 * 1024;
    /**
     * Set only after a full write succeeds; null until then, and not cleared by a later failed
     * save.
     */
    private String mFilePath = null;
    private String mThumbnailsFilePath = null;

    private CaptureBusiness() {

    }

    public static synchronized CaptureBusiness getInstance() {
        if (null == mSingleton) {
            mSingleton = new CaptureBusiness();
        }
        return mSingleton;
    }

    @Override
    public boolean createThumbnailsPicture(JpegData jpegData,
            String thumbnailsFilePath) {
        // check SD card status and free space
        if (!SdcardInfo.isStorageUsable()) {
            ToastUtil.showToast(MyApplication.getInstance(),
                    MyApplication.getInstance().getString(R.string.sd_disable));
            return false;
        }
        if (SdcardInfo.getAvailableSize() <= MIN_FREE_SPACE_SIZE) {
            ToastUtil.showToast(MyApplication.getInstance(),
                    MyApplication.getInstance().getString(R.string.sd_insufficientspace));
            return false;
        }

        File thumbnailsFile = createNewFile(thumbnailsFilePath);
        if (null == thumbnailsFile) {
            return false;
        }

        Bitmap bm = getThumbnailBitmap(jpegData.jpegBuffer, jpegData.jpegSize,
                jpegData.picWidth, jpegData.picHeight);
        // write jpeg thumbnailsFile to SD card
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(thumbnailsFile);
            // If decoding returned null nothing is compressed, so the file is left empty and the
            // method still returns true.
            if (null != bm) {
                bm.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write deletes the partly written file before returning false.
            if (!thumbnailsFile.delete()) {
                System.out.println("thumbnailsFile delete failed");
            }
            return false;
        }

        mThumbnailsFilePath = thumbnailsFilePath;
        return true;
    }

    @Override
    public boolean createPicture(JpegData jpegData, String filePath) {
        // check SD card and free space
        if (!SdcardInfo.isStorageUsable()) {
            ToastUtil.showToast(MyApplication.getInstance(),
                    MyApplication.getInstance().getString(R.string.sd_disable));
            return false;
        }
        if (SdcardInfo.getAvailableSize() <= MIN_FREE_SPACE_SIZE) {
            ToastUtil.showToast(MyApplication.getInstance(),
                    MyApplication.getInstance().getString(R.string.sd_insufficientspace));
            return false;
        }

        File picFile = createNewFile(filePath);
        if (null == picFile) {
            return false;
        }

        // write image into SD card
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(picFile);
            // Writes just the first jpegSize bytes, so the buffer may be larger than the image.
            out.write(jpegData.jpegBuffer, 0, jpegData.jpegSize);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (!picFile.delete()) {
                System.out.println("picFile delete failed");
            }
            return false;
        } finally {
            // close if the stream is not closed
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        mFilePath = filePath;
        return true;
    }

    /**
     * create new file in SD card.
     * 
     * @param filePath path of the file to create
     */
    private File createNewFile(String filePath) {
        // confirm the existence of filename
        File file = new File(filePath);
        // An existing file is reused as is and then overwritten by FileOutputStream; null is
        // returned only when creating a missing file throws.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    private Bitmap getThumbnailBitmap(byte[] jpegBuffer, int jpegSize, int picWidth, int picHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int nSampleSize = 0;
        // 6336 equals THUMBNAIL_PICTURE_WIDTH times THUMBNAIL_PICTURE_HEIGHT (88 * 72), so the
        // quotient below counts how many thumbnail areas fit in the picture and its square root is
        // the linear shrink factor.
        final int MAX_SQRT = 6336;
        // Example: 1920 x 1080 gives 2073600 / 6336 = 327 in integer division, sqrt 18.08, minus
        // 0.5 is 17.58, so the sample size is 17; a picture under 6336 pixels gives 0, abs(-0.5) =
        // 0.5 and a size of 0, which the decoder treats as no subsampling.
        double dSqrt = Math
                .abs(Math.sqrt((double) (picWidth * picHeight / MAX_SQRT)) - 0.5);
        nSampleSize = (int) dSqrt;

        opts.inSampleSize = nSampleSize;
        Bitmap bm = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegSize,
                opts);
        if (null == bm) {
            return null;
        }
        // Subsampling keeps the aspect ratio, so this scale is what forces exactly 88 x 72.
        bm = Bitmap.createScaledBitmap(bm, THUMBNAIL_PICTURE_WIDTH,
                THUMBNAIL_PICTURE_HEIGHT, true);
        return bm;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getThumbnailsFilePath() {

        return mThumbnailsFilePath;
    }
}
