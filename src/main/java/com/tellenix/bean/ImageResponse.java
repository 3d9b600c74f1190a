/*
 * Image-upload response bean: a result code and the image path, both read through getters only.
 */
package com.tellenix.bean;

/**
 * 上传图片的响应：path 是图片的地址。
 */
public class ImageResponse extends God {
    private String code;
    private String path;

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
