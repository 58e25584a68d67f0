/*
 * Carries a player's server, identity, level, VIP, name, spend and account values as strings, and
 * lets them cross Android component boundaries as a Parcelable. writeToParcel writes the eight
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. A field added or moved in one place must be changed in the other, or every
 * later field is read into the wrong slot.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MGameUserInfoBean implements Parcelable {

  public String serverId;
  public String playerId;
  public String playerLevel;
  public String playerVip;
  public String playerName;
  /**
   * Spend totals are stored as strings, with no numeric check in this class.
   */
  public String allSpend;
  public String last30Spend;

  public String accountId;

  public String getAccountId() {
    return accountId;
  }

  public String getAllSpend() {
    return allSpend;
  }

  public String getLast30Spend() {
    return last30Spend;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getPlayerLevel() {
    return playerLevel;
  }

  public String getPlayerName() {
    return playerName;
  }

  public String getPlayerVip() {
    return playerVip;
  }

  public String getServerId() {
    return serverId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public void setAllSpend(String allSpend) {
    this.allSpend = allSpend;
  }

  public void setLast30Spend(String last30Spend) {
    this.last30Spend = last30Spend;
  }

  public void setPlayerId(String playerId) {
    this.playerId = playerId;
  }

  public void setPlayerLevel(String playerLevel) {
    this.playerLevel = playerLevel;
  }

  public void setPlayerName(String playerName) {
    this.playerName = playerName;
  }

  public void setPlayerVip(String playerVip) {
    this.playerVip = playerVip;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  @Override
  public String toString() {
    // Lists all eight fields, and a null field prints as the word null.
    return "MGameUserInfoBean{"
            + "serverId='"
            + serverId
            + '\''
            + ", playerId='"
            + playerId
            + '\''
            + ", playerLevel='"
            + playerLevel
            + '\''
            + ", playerVip='"
            + playerVip
            + '\''
            + ", playerName='"
            + playerName
            + '\''
            + ", allSpend='"
            + allSpend
            + '\''
            + ", last30Spend='"
            + last30Spend
            + '\''
            + ", accountId='"
            + accountId
            + '\''
            + '}';
  }

  @Override
  public int describeContents() {
    // Zero means no file descriptors are written into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order, serverId first and accountId last, is the contract the Parcel constructor reads
    // by.
    dest.writeString(this.serverId);
    dest.writeString(this.playerId);
    dest.writeString(this.playerLevel);
    dest.writeString(this.playerVip);
    dest.writeString(this.playerName);
    dest.writeString(this.allSpend);
    dest.writeString(this.last30Spend);
    dest.writeString(this.accountId);
  }

  /**
   * Leaves every field null until it is set.
   */
  public MGameUserInfoBean() {}

  /**
   * Reads in exactly the order writeToParcel wrote; for example, the sixth string read becomes
   * allSpend.
   */
  public MGameUserInfoBean(Parcel in) {
    this.serverId = in.readString();
    this.playerId = in.readString();
    this.playerLevel = in.readString();
    this.playerVip = in.readString();
    this.playerName = in.readString();
    this.allSpend = in.readString();
    this.last30Spend = in.readString();
    this.accountId = in.readString();
  }

  /**
   * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray to
   * allocate arrays of them.
   */
  public static final Creator<MGameUserInfoBean> CREATOR =
          new Creator<MGameUserInfoBean>() {
            @Override
            public MGameUserInfoBean createFromParcel(Parcel source) {
              return new MGameUserInfoBean(source);
            }

            @Override
            public MGameUserInfoBean[] newArray(int size) {
              return new MGameUserInfoBean[size];
            }
          };
}
