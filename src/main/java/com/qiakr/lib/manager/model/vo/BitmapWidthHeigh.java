/*
 * Immutable width and height pair: both fields are final and set once in the constructor, with no
 * range check.
 */
package com.qiakr.lib.manager.model.vo;

/** Pixel size of a saved or measured picture. */
public class BitmapWidthHeigh {
    private final int width;
    private final int height;

    public BitmapWidthHeigh(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
