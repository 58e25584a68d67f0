/*
 * Compresses images in batches. The Builder collects files, an optional predicate and a listener,
 * and launch submits one IO task per loaded file. Each task calls compress, which skips small
 * files, decodes with a sample size from computeSampleSize, rotates by the EXIF degree and writes
 * a JPEG into a cache subfolder. Results reach the listener on the main thread, and files must be
 * loaded before launch iterates them.
 */
package com.meltatec.omgbase.utils.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩（Luban 算法）：按采样率解码、按 EXIF 旋转、以 JPEG 重新编码到缓存目录 luban_disk_cache。
 * 在 IO 线程压缩，回调在主线程。
 */
public final class Luban {

    /** 不大于此大小（KB）的文件不压缩 */
    private static final int IGNORE_SIZE_KB = 100;
    /**
     * JPEG quality for re-encoded output, on the 0 to 100 scale.
     */
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Luban 的采样率：按长短边比例与长边长度 */
    static int computeSampleSize(int srcWidth, int srcHeight) {
        // Odd dimensions are rounded up to even before the ratio is taken, so 3001 becomes 3002.
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        // scale is the short side over the long side, in the range (0, 1]. 0.5625 is the 9:16
        // ratio.
        float scale = (float) shortSide / longSide;
        // Covers shapes from square to 16:9. For example, 3000x4000 gives scale 0.75 and a long
        // side of 4000, which is under 4990, so the sample size is 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            // A long side of 12000 gives 12000 / 1280 = 9.
            return longSide / 1280;
        } else if (scale <= 0.5625 && scale > 0.5) {
            // Covers ratios between 16:9 and 2:1. For example, 1000x1900 gives 1900 / 1280 = 1,
            // and a long side under 1280 gives 0, which is raised to 1.
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }
        // Covers shapes narrower than 2:1: the long side is divided by 1280 / scale and rounded
        // up. For example, 2000x8000 gives scale 0.25, a divisor of 5120, and ceil(1.56) = 2.
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    static File compress(File source, File cacheDir) throws IOException {
        // IGNORE_SIZE_KB << 10 is 102400 bytes, so files up to 100 KB come back unchanged without
        // being decoded.
        if (source.length() <= IGNORE_SIZE_KB << 10) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds, without allocating pixels. A non-positive width or
        // height means the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a decodable image: " + source);
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + source);
        }
        // A failed EXIF read (-1) and 0 both skip rotation.
        int degree = ImageUtils.getRotateDegree(source.getAbsolutePath());
        if (degree > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap can return its source when nothing changes, so the old bitmap is
            // recycled only when a new one was made.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        // Combines the current milliseconds with a random suffix from 0 to 999 to lower the chance
        // of name clashes between compressions.
        File target = new File(cacheDir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        // The bitmap is recycled in finally whether or not the write succeeds. Write and close
        // failures propagate as IOException.
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    public static final class Builder {

        private final Context context;
        /**
         * Files in load order. null entries are kept and later reported through onError.
         */
        private final List<File> files = new ArrayList<>();
        private CompressionPredicate predicate;
        private OnNewCompressListener listener;

        Builder(Context context) {
            // Keeps the application context, so the builder holds no Activity.
            this.context = context.getApplicationContext();
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnNewCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** 逐个文件：onStart，然后 onSuccess 或 onError */
        public void launch() {
            // For each file, onStart is posted to the main thread before the file's IO task is
            // submitted. The IO task posts onSuccess or onError back, so every listener call
            // happens on the main thread.
            OMAppExecutors executors = OMAppExecutors.getInstance();
            File cacheDir = new File(context.getCacheDir(), "luban_disk_cache");
            for (File file : files) {
                // The path is taken before the tasks are built, so a null file still reports, with
                // a null path.
                String path = file == null ? null : file.getAbsolutePath();
                executors.mainThread().execute(() -> {
                    if (listener != null) {
                        listener.onStart();
                    }
                });
                executors.diskIO().execute(() -> {
                    try {
                        // Missing or non-regular files fail through the catch below instead of
                        // reaching compress.
                        if (file == null || !file.isFile()) {
                            throw new IOException("no such file: " + path);
                        }
                        // Without a predicate, every file goes through compress. A predicate
                        // returning false passes the original file to onSuccess.
                        File result = predicate == null || predicate.apply(path) ? compress(file, cacheDir) : file;
                        executors.mainThread().execute(() -> {
                            if (listener != null) {
                                listener.onSuccess(path, result);
                            }
                        });
                    } catch (Throwable e) {
                        executors.mainThread().execute(() -> {
                            if (listener != null) {
                                listener.onError(path, e);
                            }
                        });
                    }
                });
            }
        }
    }
}
