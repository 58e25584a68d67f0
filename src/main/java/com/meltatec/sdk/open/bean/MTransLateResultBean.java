/*
 * Holds a translation's source text, result, target language code and whether it was done in the
 * app or SDK layer, as a Parcelable. The four strings go into the parcel as source, result,
 * targetLanguageCode, translateType. Both readFromParcel and the Parcel constructor read them in
 * that order.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MTransLateResultBean implements Parcelable {

  public String source;
  public String result;
  public String targetLanguageCode;
  /**
   *  翻译类型 应用层和SDK层
   *  APP  SDK
   */
  public String translateType;

  public String getResult() {
    return result;
  }

  public String getSource() {
    return source;
  }

  public String getTargetLanguageCode() {
    return targetLanguageCode;
  }

  public String getTranslateType() {
    return translateType;
  }

  /**
   * Refills an existing instance in place, using the same order as the Parcel constructor, so the
   * two must change together with writeToParcel.
   */
  public void readFromParcel(Parcel input) {
    source = input.readString();
    result = input.readString();
    targetLanguageCode = input.readString();
    translateType = input.readString();
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setTargetLanguageCode(String targetLanguageCode) {
    this.targetLanguageCode = targetLanguageCode;
  }

  public void setTranslateType(String translateType) {
    this.translateType = translateType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.source);
    dest.writeString(this.result);
    dest.writeString(this.targetLanguageCode);
    dest.writeString(this.translateType);
  }

  public MTransLateResultBean() {}


  /**
   * Builds a new instance from the four strings that writeToParcel wrote.
   */
  public MTransLateResultBean(Parcel in) {
    this.source = in.readString();
    this.result = in.readString();
    this.targetLanguageCode = in.readString();
    this.translateType = in.readString();
  }

  /**
   * Lets Android rebuild the bean through the Parcel constructor.
   */
  public static final Parcelable.Creator<MTransLateResultBean> CREATOR =
          new Parcelable.Creator<MTransLateResultBean>() {
            @Override
            public MTransLateResultBean createFromParcel(Parcel source) {
              return new MTransLateResultBean(source);
            }

            @Override
            public MTransLateResultBean[] newArray(int size) {
              return new MTransLateResultBean[size];
            }
          };
}
