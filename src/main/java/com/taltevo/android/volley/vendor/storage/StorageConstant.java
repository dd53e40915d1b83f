/*
 * Holds the upload category strings; FileStorage returns them, and adds a subtype after the audio
 * value.
 */
package com.taltevo.android.volley.vendor.storage;

/**
 * 存储相关类
 */

public class StorageConstant {
    public class UploadType {
        public static final String UPLOAD_IMAGE = "image";
        public static final String UPLOAD_AUDIO = "audio";
        public static final String UPLOAD_VIDEO = "video";
        public static final String UPLOAD_UNKNOW = "unknow";
    }
}
