/*
 * Holds the single url string a caller sets, with nothing else.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 上传图片结果
 */
public class TmpPicture {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
