package com.meltatec.sdk.open.bean;

/**
 * Reports a rewarded video outcome as a message and a code. The factory methods give code 1 for an
 * error, with a default or a given message, and code 2 when no video is available.
 */
public class MRewardResultBean {

  public String errorMessage;
  public int errorCode;

  public MRewardResultBean(String message, int code) {
    this.errorMessage = message;
    this.errorCode = code;
  }

  public static MRewardResultBean error() {
    return new MRewardResultBean("reward video have error", 1);
  }

  /**
   * Keeps code 1 like error() but carries the caller's message instead of the fixed text.
   */
  public static MRewardResultBean error(String data) {
    return new MRewardResultBean(data, 1);
  }

  public static MRewardResultBean unAvailable() {
    return new MRewardResultBean("reward video unavailable", 2);
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
