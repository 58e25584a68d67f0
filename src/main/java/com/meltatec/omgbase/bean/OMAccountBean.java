/*
 * Carries a user's token, id, name and email as a mutable bean that can travel through Android
 * Parcels. writeToParcel and the Parcel constructor handle the four strings in one fixed order,
 * and CREATOR links the two for unparceling.
 */
package com.meltatec.omgbase.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OMAccountBean implements Parcelable {

    public String userToken;
    public String userId;
    public String userName;
    public String userEmail;

    /**
     * Reads fields in the exact order writeToParcel writes them (token, id, name, email); changing
     * only one of the two orders would swap values between fields.
     */
    public OMAccountBean(Parcel source) {
        userToken = source.readString();
        userId = source.readString();
        userName = source.readString();
        userEmail = source.readString();
    }

    public OMAccountBean(String userToken, String userId, String userName, String userEmail) {
        this.userToken = userToken;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        // Multi-line dump that includes the token; null fields print as "null".
        return "UserId:" + userId + "\n"
                + "UserToken:" + userToken + "\n"
                + "UserName:" + userName + "\n"
                + "UserEmail:" + userEmail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userEmail);
    }

    //定义CREATOR
    public static final Parcelable.Creator<OMAccountBean> CREATOR = new Parcelable.Creator<OMAccountBean>() {

        // Called by the Parcelable framework to rebuild an instance; it delegates to the Parcel
        // constructor.
        @Override
        public OMAccountBean createFromParcel(Parcel source) {
            // 用parcel中的数据构造出一个user实例
            return new OMAccountBean(source);
        }

        @Override
        public OMAccountBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new OMAccountBean[size];
        }
    };

}
