/*
 * Exposes a local file path as a StorageBase: streams are opened on demand, format and upload type
 * come from the lowercased file extension, and length is read from the file system. Metadata lives
 * in a mutable map that setMeta fills and getMeta hands back as the same instance.
 */
package com.taltevo.android.volley.vendor.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * 基于本地文件的StorageBase实现
 */

public class FileStorage implements StorageBase {

    String filePath = null;

    Map<String, String> metaInfo = new HashMap<String, String>();

    public FileStorage(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public InputStream newInputStream() throws Exception
    {
        // Only an empty path is rejected here; a path that cannot be opened makes FileInputStream
        // throw instead.
        if(!filePath.isEmpty()) {
            return new FileInputStream(filePath);
        } else {
            throw new Exception("filePath error: " + filePath);
        }
    }

    @Override
    public String getFormat()
    {
        // getExtension takes the text after the last dot, so "/sdcard/a.JPG" gives "jpg", and a
        // name with no dot gives "" and thus "unknown".
        String ext = FilenameUtils.getExtension(filePath).toLowerCase();
        if (ext.isEmpty()) {
            return "unknown";
        }
        else {
            return ext;
        }
    }

    @Override
    public String getUploadType() {
        String ext = FilenameUtils.getExtension(filePath).toLowerCase();
        // For example, "song.MP3" maps to "audio/mp3", while "clip.mp4" has no entry and falls
        // back to UPLOAD_UNKNOW.
        if (extMap.containsKey(ext)) {
            return extMap.get(ext);
        } else {
            return StorageConstant.UploadType.UPLOAD_UNKNOW;
        }
    }

    @Override
    public Map<String, String> getMeta() { return metaInfo; }

    public void setMeta(String key, String val) {
        metaInfo.put(key, val);
    }

    @Override
    public long getTotalLength() {
        File file = new File(filePath);
        // Directories and missing paths report 0 instead of throwing.
        if (null != file && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Keys are lowercase extensions, matching the lowercasing done by the callers.
     */
    private static final Map<String, String> extMap;

    static {
        Map<String,String> aMap = new HashMap<String, String>();
        aMap.put("jpeg", StorageConstant.UploadType.UPLOAD_IMAGE);
        aMap.put("jpg",  StorageConstant.UploadType.UPLOAD_IMAGE);
        aMap.put("gif",  StorageConstant.UploadType.UPLOAD_IMAGE);
        aMap.put("webp",  StorageConstant.UploadType.UPLOAD_IMAGE);
        aMap.put("png",  StorageConstant.UploadType.UPLOAD_IMAGE);
        aMap.put("bmp",  StorageConstant.UploadType.UPLOAD_IMAGE);
        // Audio entries append a subtype, giving "audio/m4a", while image entries carry only the
        // bare "image" type.
        aMap.put("m4a",  StorageConstant.UploadType.UPLOAD_AUDIO + "/m4a");
        aMap.put("mp3",  StorageConstant.UploadType.UPLOAD_AUDIO + "/mp3");
        extMap = Collections.unmodifiableMap(aMap);
    }
}
