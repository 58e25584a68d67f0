/*
 * Plain holder for a purchase request: item name and id, amount and currency as strings, server
 * and player ids, and a pass-through extend value. It is not Parcelable and has only the default
 * constructor, so it is filled through the setters or the public fields.
 */
package com.meltatec.sdk.open.bean;

public class OMOrderInfo {
  /**支付物品名称*/
  public String purchaseName;
  /**支付物品id*/
  public String purchaseId;
  /**支付金额*/
  public String payAmount;
  /**支付货币单位*/
  public String payCurrency;
  /**serverId*/
  public String  serverId;
  /**用户Id*/
  public String playerId;
  /**透传参数*/
  public String extend = "";

  /**
   * Returns an empty string rather than null when extend was never set.
   */
  public String getExtend() {
    return extend;
  }

  public String getPayAmount() {
    return payAmount;
  }

  public String getPayCurrency() {
    return payCurrency;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getPurchaseId() {
    return purchaseId;
  }

  public String getPurchaseName() {
    return purchaseName;
  }

  public String getServerId() {
    return serverId;
  }

  public void setExtend(String extend) {
    this.extend = extend;
  }

  public void setPayAmount(String payAmount) {
    this.payAmount = payAmount;
  }

  public void setPayCurrency(String payCurrency) {
    this.payCurrency = payCurrency;
  }

  public void setPlayerId(String playerId) {
    this.playerId = playerId;
  }

  public void setPurchaseId(String purchaseId) {
    this.purchaseId = purchaseId;
  }

  public void setPurchaseName(String purchaseName) {
    this.purchaseName = purchaseName;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }
}
