/*
 * Wraps one image location in a public field that is read and written directly, with no accessors.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

/**
 * 图片，url 为本地路径或网络地址
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
}
