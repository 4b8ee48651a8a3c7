/*
 * Holds one java.io.File reference; setting it neither creates nor checks the file on disk.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.io.File;

/**
 * 写入本地的图片文件
 */
public class PhotoHelper {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
