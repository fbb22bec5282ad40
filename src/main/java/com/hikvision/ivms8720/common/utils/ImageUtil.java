/*
 * Shrinks a picture file for saving: getSaveImage reads only the bounds, picks an integer sample
 * size from the longer side, decodes the downsampled bitmap, then calls compressImage, which
 * lowers JPEG quality in steps of 10 until the encoded bytes fit a KB target. The result is
 * written at quality 100 to a timestamped file under the external storage temp folder, and its
 * path is returned.
 */
package com.hikvision.ivms8720.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.framework.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Desc：图片工具类
 */
public class ImageUtil {
    /**
     * 循环压缩图片达到指定大小
     *
     * @param image
     * @param size 目标大小(KB)
     * @return
     */
    public static Bitmap compressImage(Bitmap image, int size) {
        int quality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();    //质量的范围为0-100，0对应的是压缩成很小，但是质量最差，100质量最好，但是几乎不压缩。
        image.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.toByteArray().length / 1024 > size && quality > 0) { //循环判断质量是否小于传入的size值调整压缩质量，直到压缩到指定的大小
            stream.reset();
            // Quality drops by 10 each pass: 100, 90, 80 and so on; the loop stops at 0
            // if the target is never met.
            quality -= 10; // 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, stream); //压缩到达要求取出
        }

        // The bitmap returned is decoded from the last JPEG bytes, so it carries the compression
        // artifacts of the chosen quality.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);
    }


    /**
     * @param position          追加到图片文件名中的序号
     * @param imgSrc            图片文件源路径
     * @param imageMaxWidthSize 图片最大宽度
     * @param imageMaxSize      图片最大高度
     * @param imageQuality      压缩后图片的最大大小(KB)
     * @return 保存后的图片路径，参数无效时为空串
     */
    public static String getSaveImage(int position, String imgSrc, float imageMaxWidthSize, float imageMaxSize, int imageQuality) {
        if (TextUtils.isEmpty(imgSrc) || imageMaxSize <= 0 || imageMaxWidthSize <= 0 || imageQuality <= 0)
            return "";
        //options 用于设置读进内存的方法
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;             //只读边,不读内容
        BitmapFactory.decodeFile(imgSrc, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Only the longer side is checked against its own limit; square images are checked
        // by width.
        if (width >= height && width > imageMaxWidthSize) {
            // Integer division truncates: a 4000 by 3000 image with width limit 1280 gives 3.125,
            // so inSampleSize is 3.
            inSampleSize = (int) (options.outWidth / imageMaxWidthSize);
        } else if (width < height && height > imageMaxSize) {
            inSampleSize = (int) (options.outHeight / imageMaxSize);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1; //设置缩放比例
        }
        options.inSampleSize = inSampleSize;
        // This second decode loads pixels at the chosen sample size; the first one only filled
        // outWidth and outHeight.
        Bitmap tmpBitmap = BitmapFactory.decodeFile(imgSrc, options);

        Bitmap decodeBmp = compressImage(tmpBitmap, imageQuality);

        //生成图片文件名
        DateFormat dateFormat = new DateFormat();
        // The name joins a second-resolution timestamp with position, so calls within the same
        // second need different positions to get distinct files; a clash replaces the older file
        // below.
        String imgName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString() + position + ".jpg";

        // 存储图片的目录
        String imgSavePath = Environment.getExternalStorageDirectory() + "/Hikvision/temp";
        File imgsDir = new File(imgSavePath);                // 创建读取存放目录
        if (!imgsDir.exists()) {
            imgsDir.mkdirs();
        }
        File f = new File(imgSavePath, imgName);

        if (f.exists()) {          //图片名字已经存在，就将其删除
            f.delete();
        }
        try {
            boolean result = f.createNewFile();
            if (!result) System.out.println("createNewFile failed");
            FileOutputStream out = new FileOutputStream(f);
            decodeBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);   //保存图片质量几乎不损失
            out.flush();
            out.close();
            // recycle frees the compressed bitmap's pixels after writing; it must not be used
            // afterwards.
            decodeBmp.recycle();
        } catch (Exception e) {
            Logger.error(ImageUtil.class.getSimpleName(), "occur exception. detail:" + e.toString());
        }
        // The path is returned even when writing threw, since the exception is only logged.
        return f.getPath();
    }
}
