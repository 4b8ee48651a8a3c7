/*
 * Stores a result code, a message and a text value, and derives success from the code alone.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 安装包下载结果, code 为 0 表示成功, text 为安装包路径
 */
public class ResponseUpdate {

    private int code;
    private String msg;
    private String text;

    public ResponseUpdate(int code) {
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * True only when code is exactly 0; for example new ResponseUpdate(1).issuccess() is false
     * until setCode(0) is called.
     */
    public boolean issuccess() {
        return code == 0;
    }
}
