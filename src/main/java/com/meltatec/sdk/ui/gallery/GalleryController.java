/*
 * Reads the device's images from MediaStore into albums and tells the observer whenever the image
 * store changes. The constructor registers a ContentObserver on the external and internal image
 * URIs. Each change cancels any pending reload and posts a new one, so changes that arrive before
 * the posted reload runs collapse into one. loadGalleryPhotosAlbums runs queryGalleryInfo on an IO
 * thread and hands the albums and the all-photos album to MediaPhotoObserver.onLoad. onDestroy,
 * driven by the lifecycle, unregisters the content observer and drops the observer reference.
 */
package com.meltatec.sdk.ui.gallery;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.ThreadUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMAlbumModel;
import com.meltatec.sdk.bean.OMPhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryController implements LifecycleObserver {
    /**
     * Columns read for each image. The date column is DATE_MODIFIED above API 28 and DATE_TAKEN
     * otherwise, and queryGalleryInfo uses the same choice for sorting and for reading.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? MediaStore.Images.ImageColumns.DATE_MODIFIED : MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.SIZE,
    };

    // 应对连续更新
    public static Runnable pendingRunnable;

    public GalleryController.MediaPhotoObserver observer;
    /**
     * With no Handler, onChange runs on whichever thread delivers it, so the reload is posted to
     * the UI thread. pendingRunnable is static and therefore shared by every controller instance.
     */
    public ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (pendingRunnable != null) {
                ThreadUtils.cancelRunOnUIThread(pendingRunnable);
            }

            // 应对连续快速改变
            ThreadUtils.runOnUiThread(pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    pendingRunnable = null;
                    loadGalleryPhotosAlbums();
                }
            });
        }
    };

    /**
     * Result of one query: allAlbum is null and albums is empty when no image was read.
     */
    public static class GalleryInfo {
        public OMAlbumModel allAlbum;
        public List<OMAlbumModel> albums;
    }

    public GalleryController(GalleryController.MediaPhotoObserver observer) {
        this.observer = observer;

        final ContentResolver cr = Utils.getApp().getContentResolver();
        // A registration failure is only logged; explicit loads still work, but without change
        // notifications.
        try {
            // Passing true also covers changes to individual image URIs below these collections.
            cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            cr.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, contentObserver);

        } catch (Exception e) {
            OMLog.error(e.getMessage());
        }
    }


    public interface MediaPhotoObserver {
        void onLoad(List<OMAlbumModel> albums, OMAlbumModel allAlbum);
    }

    public void loadGalleryPhotosAlbums() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<GalleryInfo>() {
            @Override
            public GalleryInfo doInBackground() {
                return queryGalleryInfo();
            }

            @Override
            public void onSuccess(GalleryInfo result) {
                // onDestroy may clear observer while the query is still running, so it is checked
                // here.
                if (observer != null) {
                    observer.onLoad(result.albums, result.allAlbum);
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (contentObserver != null) {
            // The field is set to null after unregistering, so a repeated ON_DESTROY skips this
            // step.
            Utils.getApp().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }

        if (observer != null) {
            observer = null;
        }
    }

    public final GalleryInfo queryGalleryInfo() {
        List<OMAlbumModel> albums = new ArrayList<>();
        SparseArray<OMAlbumModel> albumDict = new SparseArray<>();
        OMAlbumModel allAlbum = null;

        // 相机目录
        String dcimFullPath = null;
        try {
            // Paths starting with this prefix, such as <DCIM>/Camera/IMG_1.jpg, put their album in
            // front. If the lookup throws, the prefix stays null and no album gets that treatment.
            dcimFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;
        } catch (Exception e) {
            OMLog.error(e.getMessage());
        }

        Cursor cursor = null;
        try {
            // Without read permission on API 23+ (storage, or from API 33 images), nothing is
            // queried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Utils.getApp().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || Utils.getApp().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)) {
                // 无访问图片权限
            } else {
                // On API 33 and above either permission is enough; below API 33 only
                // READ_EXTERNAL_STORAGE counts, and below API 23 no check applies.
                final ContentResolver cr = Utils.getApp().getContentResolver();
                final Uri mediaUris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Only EXTERNAL_CONTENT_URI is queried. Rows with zero width or height are
                // excluded, and the rest come newest first by the chosen date column.
                cursor = MediaStore.Images.Media.query(cr, mediaUris,
                        PROJECTION, "height != 0 and width != 0",
                        null, (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? MediaStore.Images.ImageColumns.DATE_MODIFIED : MediaStore.Images.ImageColumns.DATE_TAKEN) + " DESC");

                if (cursor != null) {
                    final int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    final int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    final int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    final int dateColumn = cursor.getColumnIndex(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? MediaStore.Images.ImageColumns.DATE_MODIFIED : MediaStore.Images.ImageColumns.DATE_TAKEN);
                    final int orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                    final int widthColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                    final int heightColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                    final int sizeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

                    while (cursor.moveToNext()) {
                        // 获取完整地址
                        String fullPath = cursor.getString(dataColumn);
                        // 跳过没有路径的记录
                        if (TextUtils.isEmpty(fullPath))
                            continue;

                        int imageId = cursor.getInt(idColumn);
                        int bucketId = cursor.getInt(bucketIdColumn);
                        String bucketName = cursor.getString(bucketNameColumn);
                        long dateTaken = cursor.getLong(dateColumn);
                        int orientation = cursor.getInt(orientationColumn);
                        int width = cursor.getInt(widthColumn);
                        int height = cursor.getInt(heightColumn);
                        long imageSize = cursor.getLong(sizeColumn);

                        // Builds the image's content URI from its row id.
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                        OMPhotoModel photo = new OMPhotoModel(bucketId, imageId, dateTaken, fullPath, imageUri, orientation, width, height, imageSize);
                        // The all-photos album is created from the first row that has a path, so
                        // it exists only if at least one image is read. It takes bucket id 0,
                        // which GalleryActivity.updateAlbums sorts first.
                        if (allAlbum == null) {
                            allAlbum = new OMAlbumModel(0, StringUtils.getString(R.string.m_gallery_all), photo);
                            albums.add(0, allAlbum);
                        }
                        // 添加到所有album data
                        allAlbum.addPhoto(photo);

                        // SparseArray keyed by bucket id gives one album per bucket, added in
                        // first-seen order.
                        OMAlbumModel album = albumDict.get(bucketId);
                        if (album == null) {
                            album = new OMAlbumModel(bucketId, bucketName, photo);
                            albumDict.put(bucketId, album);

                            // A bucket whose first row lies under the camera path is inserted at
                            // index 0, ahead of the all-photos album; for example, [All, Pictures]
                            // becomes [Camera, All, Pictures]. Only a bucket's first row decides
                            // this.
                            if (dcimFullPath != null && fullPath != null && fullPath.startsWith(dcimFullPath)) {
                                // 相机相册
                                albums.add(0, album);
                            } else {
                                albums.add(album);
                            }
                        }
                        // 添加到当前album data
                        album.addPhoto(photo);
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure is logged, and the albums built so far are still returned.
            OMLog.error(ex.getMessage());
        } finally {
            if (cursor != null) try {
                cursor.close();
            } catch (Exception ex) {
                OMLog.error(ex.getMessage());
            }
        }

        // 按时间排序
        for (int i = 0; i < albums.size(); i++) {
            // Sorts each album newest first by whichever date column was read. Collections.sort is
            // stable, so photos with equal dates keep their cursor order.
            Collections.sort(albums.get(i).photos, (o1, o2) -> {
                if (o1.dateTaken < o2.dateTaken) return 1;
                if (o1.dateTaken > o2.dateTaken) return -1;
                return 0;
            });
        }

        GalleryInfo info = new GalleryInfo();
        info.allAlbum = allAlbum;
        info.albums = albums;
        return info;
    }
}
