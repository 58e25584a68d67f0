/*
 * Holds one chat row for the question screens. The text goes in message, a remote picture address
 * in pic and a local picture in imageUri, and userType tells which side the row belongs to. The
 * getters and setters only read and write these public fields.
 */
package com.meltatec.sdk.bean;

import android.net.Uri;

/**
 * One chat row of a question: text, remote picture or local picture; userType 0 = user side.
 */
public class OMChatBean {
    public String message;
    public String pic;
    public Uri imageUri;
    public int userType;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
