/*
 * Describes a reward as four strings (id, name, value and extension) and makes it Parcelable. It
 * can be built empty, from four values or from a Parcel. writeToParcel and the Parcel constructor
 * share one field order, rewardId, rewardName, rewardValue, rewardExtend, and the two must stay
 * matched.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MRewardRequestBean implements Parcelable {

  /**
   * 奖励 item id
   */
  public String rewardId;
  /**
   * 奖励名称
   */
  public String rewardName;
  /**
   * 奖励值
   */
  public String rewardValue;
  /**
   *  扩展字段
   */
  public String rewardExtend;


  public String getRewardExtend() {
    return rewardExtend;
  }

  public String getRewardId() {
    return rewardId;
  }

  public String getRewardName() {
    return rewardName;
  }

  public String getRewardValue() {
    return rewardValue;
  }

  public void setRewardExtend(String rewardExtend) {
    this.rewardExtend = rewardExtend;
  }

  public void setRewardId(String rewardId) {
    this.rewardId = rewardId;
  }

  public void setRewardName(String rewardName) {
    this.rewardName = rewardName;
  }

  public void setRewardValue(String rewardValue) {
    this.rewardValue = rewardValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Any reordering here must be mirrored in the Parcel constructor below.
    dest.writeString(this.rewardId);
    dest.writeString(this.rewardName);
    dest.writeString(this.rewardValue);
    dest.writeString(this.rewardExtend);
  }

  public MRewardRequestBean() {}

  /**
   * Arguments map one to one onto the fields, in the same order as the parcel layout.
   */
  public MRewardRequestBean(String rewardId, String rewardName, String rewardValue, String rewardExtend) {
    this.rewardId = rewardId;
    this.rewardName = rewardName;
    this.rewardValue = rewardValue;
    this.rewardExtend = rewardExtend;
  }

  public MRewardRequestBean(Parcel in) {
    this.rewardId = in.readString();
    this.rewardName = in.readString();
    this.rewardValue = in.readString();
    this.rewardExtend = in.readString();
  }

  /**
   * Lets Android rebuild the bean from a Parcel through the Parcel constructor.
   */
  public static final Parcelable.Creator<MRewardRequestBean> CREATOR =
          new Parcelable.Creator<MRewardRequestBean>() {
            @Override
            public MRewardRequestBean createFromParcel(Parcel source) {
              return new MRewardRequestBean(source);
            }

            @Override
            public MRewardRequestBean[] newArray(int size) {
              return new MRewardRequestBean[size];
            }
          };
}
