/*
 * Holds the result of uploading a signature: the signature's id and its url, both strings that are
 * stored and returned exactly as given, with no checks.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 上传签名结果
 */
public class UploadSign {

    private String account_signature_id;
    private String url;

    public String getAccount_signature_id() {
        return account_signature_id;
    }

    public void setAccount_signature_id(String account_signature_id) {
        this.account_signature_id = account_signature_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
