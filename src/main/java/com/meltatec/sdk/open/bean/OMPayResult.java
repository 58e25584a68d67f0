/*
 * Carries a payment result as five strings: SDK order id, payment order id, payment user id,
 * payment type and extend data, and is Parcelable. There is no empty constructor, so an instance
 * comes from the five-value constructor or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor share the field order omOrderId, payOrderId, payUserId, payType, extend.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OMPayResult implements Parcelable {

  public String omOrderId;
  public String payOrderId;
  public String payUserId;
  public String payType;
  public String extend;

  /**
   * Argument order matches the parcel layout, so each value lands in the field of the same name.
   */
  public OMPayResult(String omOrderId, String payOrderId, String payUserId, String payType, String extend) {
    this.omOrderId = omOrderId;
    this.payOrderId = payOrderId;
    this.payUserId = payUserId;
    this.payType = payType;
    this.extend = extend;
  }

  public String getExtend() {
    return extend;
  }

  public String getOmOrderId() {
    return omOrderId;
  }

  public String getPayOrderId() {
    return payOrderId;
  }

  public String getPayType() {
    return payType;
  }

  public String getPayUserId() {
    return payUserId;
  }

  public void setExtend(String extend) {
    this.extend = extend;
  }

  public void setOmOrderId(String omOrderId) {
    this.omOrderId = omOrderId;
  }

  public void setPayOrderId(String payOrderId) {
    this.payOrderId = payOrderId;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public void setPayUserId(String payUserId) {
    this.payUserId = payUserId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Changing this order without changing the Parcel constructor would shift every later field by
    // one slot.
    dest.writeString(this.omOrderId);
    dest.writeString(this.payOrderId);
    dest.writeString(this.payUserId);
    dest.writeString(this.payType);
    dest.writeString(this.extend);
  }


  public OMPayResult(Parcel in) {
    this.omOrderId = in.readString();
    this.payOrderId = in.readString();
    this.payUserId = in.readString();
    this.payType = in.readString();
    this.extend = in.readString();
  }

  /**
   * Used by Android to recreate the result from a Parcel.
   */
  public static final Creator<OMPayResult> CREATOR = new Creator<OMPayResult>() {
    @Override
    public OMPayResult createFromParcel(Parcel source) {
      return new OMPayResult(source);
    }

    @Override
    public OMPayResult[] newArray(int size) {
      return new OMPayResult[size];
    }
  };
}
