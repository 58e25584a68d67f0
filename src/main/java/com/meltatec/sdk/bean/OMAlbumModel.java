package com.meltatec.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery album; bucketId 0 = all photos. The cover is not added to photos by the constructor.
 */
public class OMAlbumModel {
    public int bucketId;
    public String bucketName;
    public OMPhotoModel coverPhoto;
    public final List<OMPhotoModel> photos = new ArrayList<>();

    public OMAlbumModel(int bucketId, String bucketName, OMPhotoModel coverPhoto) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
    }

    public void addPhoto(OMPhotoModel photo) {
        photos.add(photo);
    }
}
