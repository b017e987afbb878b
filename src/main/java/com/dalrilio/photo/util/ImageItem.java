package com.dalrilio.photo.util;

/**
 * One picked picture of the photo picker (Bimp.tempSelectBitmap / Bimp.selectBitmap): the path of
 * its file.
 */
public class ImageItem {
    /**
     * A public field, read and written directly. It is null until set.
     */
    public String imagePath;
}
