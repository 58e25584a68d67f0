/*
 * Represents the signed-in user. The bean is filled from a login reply and can also be written to
 * a Parcel. The is_* flags are stored as raw ints, and isYk, isRegister and isAccount each test
 * for exactly 1, so a value of 2 or -1 reads as false. Only the authentication status and the age
 * status have setters, so these two can be changed on an existing bean.
 */
package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user: "data" of the login replies (Gson) and the value stored under M_USER_INFO
 * (Parcelable). is_yk 1 = guest, is_register 1 = this login created the account, is_account 1 =
 * e-mail account, authentication_status 1 = real-name verified, age_status true = adult.
 */
public class OMUserBean implements Parcelable {
    public String user_id;
    public String nick_name;
    public String user_token;
    public int is_yk;
    public int is_register;
    public int is_account;
    public int authentication_status;
    public boolean age_status;

    public OMUserBean() {
    }

    /**
     * Reads in writeToParcel's order: three strings, then four ints, then age_status as an int.
     * Any nonzero value reads as true, which matches the 1 or 0 that writeToParcel stores.
     */
    protected OMUserBean(Parcel in) {
        user_id = in.readString();
        nick_name = in.readString();
        user_token = in.readString();
        is_yk = in.readInt();
        is_register = in.readInt();
        is_account = in.readInt();
        authentication_status = in.readInt();
        age_status = in.readInt() != 0;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_token() {
        return user_token;
    }

    public int getIs_yk() {
        return is_yk;
    }

    public boolean isYk() {
        return is_yk == 1;
    }

    public boolean isRegister() {
        return is_register == 1;
    }

    public boolean isAccount() {
        return is_account == 1;
    }

    public int getAuthentication_status() {
        return authentication_status;
    }

    public void setAuthentication_status(int authentication_status) {
        this.authentication_status = authentication_status;
    }

    public boolean isAge_status() {
        return age_status;
    }

    public void setAge_status(boolean age_status) {
        this.age_status = age_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(nick_name);
        dest.writeString(user_token);
        dest.writeInt(is_yk);
        dest.writeInt(is_register);
        dest.writeInt(is_account);
        dest.writeInt(authentication_status);
        // A Parcel here holds the boolean as an int, so true is written as 1 and false as 0.
        dest.writeInt(age_status ? 1 : 0);
    }

    /**
     * Android needs this field to unparcel the bean, so its name CREATOR must not change.
     */
    public static final Creator<OMUserBean> CREATOR = new Creator<OMUserBean>() {
        @Override
        public OMUserBean createFromParcel(Parcel source) {
            return new OMUserBean(source);
        }

        @Override
        public OMUserBean[] newArray(int size) {
            return new OMUserBean[size];
        }
    };
}
