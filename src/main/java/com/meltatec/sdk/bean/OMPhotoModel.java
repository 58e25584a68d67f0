/*
 * Describes one gallery photo: its bucket, id, date taken, file path, content Uri, orientation,
 * pixel width and height, and byte size. The class implements Parcelable so a photo can travel in
 * a Bundle or an Intent. The Parcel constructor and writeToParcel must handle the fields in the
 * same order, and CREATOR is how Android rebuilds the photo.
 */
package com.meltatec.sdk.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gallery photo from MediaStore.
 */
public class OMPhotoModel implements Parcelable {
    public int bucketId;
    public int id;
    public long dateTaken;
    public String path;
    public Uri contentUri;
    public int orientation;
    public int width;
    public int height;
    public long size;

    public OMPhotoModel(int bucketId, int id, long dateTaken, String path, Uri contentUri, int orientation, int width, int height, long size) {
        this.bucketId = bucketId;
        this.id = id;
        this.dateTaken = dateTaken;
        this.path = path;
        this.contentUri = contentUri;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    /**
     * Passes straight to the main constructor. Java evaluates the arguments from left to right, so
     * the reads follow writeToParcel's order: int, int, long, string, Uri, three ints, long. If
     * either side is reordered, every later field gets the wrong value.
     */
    protected OMPhotoModel(Parcel in) {
        this(in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readParcelable(Uri.class.getClassLoader()),
                in.readInt(), in.readInt(), in.readInt(), in.readLong());
    }

    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bucketId);
        dest.writeInt(id);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        // Writes the Uri as a Parcelable, together with its class name, and the constructor reads
        // it back with Uri's class loader.
        dest.writeParcelable(contentUri, flags);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
    }

    public static final Creator<OMPhotoModel> CREATOR = new Creator<OMPhotoModel>() {
        @Override
        public OMPhotoModel createFromParcel(Parcel source) {
            return new OMPhotoModel(source);
        }

        @Override
        public OMPhotoModel[] newArray(int size) {
            return new OMPhotoModel[size];
        }
    };
}
