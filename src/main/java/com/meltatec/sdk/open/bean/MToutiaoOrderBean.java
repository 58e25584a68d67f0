/*
 * Bundles an SDK order object with the SDK and Toutiao order ids, open id, callback URL and
 * Toutiao app id, so they can travel as one Parcelable. writeToParcel puts the nested OMOrderBean
 * first and then the five strings, and the Parcel constructor reads them back in that order.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltatec.sdk.bean.OMOrderBean;

public class MToutiaoOrderBean implements Parcelable {
  public OMOrderBean omOrderBean;
  public String sdkOrderId;
  public String toutiaoOrderId;
  public String sdkOpenId;
  public String callbackUrl;
  public String toutiaoAppId;

  public String getCallbackUrl() {
    return callbackUrl;
  }

  public OMOrderBean getOmOrderBean() {
    return omOrderBean;
  }

  public String getSdkOpenId() {
    return sdkOpenId;
  }

  public String getSdkOrderId() {
    return sdkOrderId;
  }

  public String getToutiaoAppId() {
    return toutiaoAppId;
  }

  public String getToutiaoOrderId() {
    return toutiaoOrderId;
  }

  public void setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
  }

  public void setOmOrderBean(OMOrderBean orderBean) {
    this.omOrderBean = orderBean;
  }

  public void setSdkOpenId(String sdkOpenId) {
    this.sdkOpenId = sdkOpenId;
  }

  public void setSdkOrderId(String sdkOrderId) {
    this.sdkOrderId = sdkOrderId;
  }

  public void setToutiaoAppId(String toutiaoAppId) {
    this.toutiaoAppId = toutiaoAppId;
  }

  public void setToutiaoOrderId(String toutiaoOrderId) {
    this.toutiaoOrderId = toutiaoOrderId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable records the nested bean's class name ahead of its data, and a null bean is
    // written so that it reads back as null.
    dest.writeParcelable(this.omOrderBean, flags);
    dest.writeString(this.sdkOrderId);
    dest.writeString(this.toutiaoOrderId);
    dest.writeString(this.sdkOpenId);
    dest.writeString(this.callbackUrl);
    dest.writeString(this.toutiaoAppId);
  }

  public MToutiaoOrderBean() {}

  public MToutiaoOrderBean(Parcel in) {
    // OMOrderBean's class loader is passed so the nested bean's CREATOR can be found when the
    // parcel is read.
    this.omOrderBean = in.readParcelable(OMOrderBean.class.getClassLoader());
    this.sdkOrderId = in.readString();
    this.toutiaoOrderId = in.readString();
    this.sdkOpenId = in.readString();
    this.callbackUrl = in.readString();
    this.toutiaoAppId = in.readString();
  }

  /**
   * Android's entry point for rebuilding this bean from a Parcel.
   */
  public static final Creator<MToutiaoOrderBean> CREATOR =
          new Creator<MToutiaoOrderBean>() {
            @Override
            public MToutiaoOrderBean createFromParcel(Parcel source) {
              return new MToutiaoOrderBean(source);
            }

            @Override
            public MToutiaoOrderBean[] newArray(int size) {
              return new MToutiaoOrderBean[size];
            }
          };
}
