/*
 * Holds a user's id, nickname, token and a deprecated bind flag, set all at once through the
 * constructor and changeable through the setters.
 */
package com.meltatec.sdk.open.bean;

public class OMUser {
  public String id; //用户id
  public String name; // 用户昵称
  public String token;
  @Deprecated
  public int isBind;

  /**
   * isBind is still required here even though the field and its accessors are deprecated.
   */
  public OMUser(String id, String name, String token, int isBind) {
    this.id = id;
    this.name = name;
    this.token = token;
    this.isBind = isBind;
  }

  public String getId() {
    return id;
  }

  /** 用户是否绑定 */
  @Deprecated
  public int getIsBind() {
    return isBind;
  }

  public String getName() {
    return name;
  }

  public String getToken() {
    return token;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Deprecated
  public void setIsBind(int isBind) {
    this.isBind = isBind;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public String toString() {
    // The output includes the token value along with id, name and isBind.
    return "OMUser{"
            + "id='"
            + id
            + '\''
            + ", name='"
            + name
            + '\''
            + ", token='"
            + token
            + '\''
            + ", isBind="
            + isBind
            + '}';
  }
}
