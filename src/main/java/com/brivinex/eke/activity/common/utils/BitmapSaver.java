package com.brivinex.eke.activity.common.utils;

import android.graphics.Bitmap;

import com.qiakr.lib.manager.model.vo.BitmapWidthHeigh;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存成 JPEG 文件：dir（以分隔符结尾）+ name + ".jpg"
 */
public class BitmapSaver {

    /** 返回图片的宽高，图片为空或写入失败时为 null */
    public static BitmapWidthHeigh saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return new BitmapWidthHeigh(bitmap.getWidth(), bitmap.getHeight());
    }
}
