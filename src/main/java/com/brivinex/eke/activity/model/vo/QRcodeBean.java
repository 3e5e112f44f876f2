/*
 * Holds the location of one QR code image.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * 二维码
 */
public class QRcodeBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
