/*
 * Image helpers that read the size, EXIF rotation and sampled bitmaps through utilcode. It also
 * snapshots a view's current drawing into a new bitmap.
 */
package com.meltatec.omgbase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

/**
 * 图片工具
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** {宽, 高}，只解码边界 */
    public static int[] getImageSize(File file) {
        return com.blankj.utilcode.util.ImageUtils.getSize(file);
    }

    /** EXIF 旋转角度 0/90/180/270，读取失败为 -1 */
    public static int getRotateDegree(String filePath) {
        return com.blankj.utilcode.util.ImageUtils.getRotateDegree(filePath);
    }

    /** 按最大宽高采样解码，失败为 null */
    public static Bitmap getBitmap(File file, int maxWidth, int maxHeight) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(file, maxWidth, maxHeight);
    }

    /** View 的当前绘制结果；未布局（宽或高为 0）时为 null */
    public static Bitmap view2Bitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps the alpha channel, so transparent areas of the view stay transparent in
        // the snapshot.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto a Canvas backed by the new bitmap renders the view at its current laid-out
        // size. The caller receives the only reference to the result.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
