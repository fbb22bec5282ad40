package com.hikvision.ivms8720.common.component.capture;

import com.hikvision.ivms8720.common.component.JpegData;

/**
 * Interface for capture business to be implemented.
 */
public interface ICaptureBusiness {
    /**
     * create thumbnails picture in SD card
     */
    boolean createThumbnailsPicture(JpegData jpegData, String thumbnailsFilePath);

    /**
     * create picture in SD card
     */
    boolean createPicture(JpegData jpegData, String filePath);

}
