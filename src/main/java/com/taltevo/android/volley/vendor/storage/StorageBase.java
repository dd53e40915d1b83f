/*
 * Describes an upload source through a new input stream, its format, upload type, total byte
 * length and metadata.
 */
package com.taltevo.android.volley.vendor.storage;

import java.io.InputStream;
import java.util.Map;

public interface StorageBase {
    /***
     * 获取输入流
     */
    InputStream newInputStream() throws Exception;

    /***
     * 获取后缀名
     */
    String getFormat();

    String getUploadType();

    long getTotalLength();

    Map<String, String> getMeta();
}
