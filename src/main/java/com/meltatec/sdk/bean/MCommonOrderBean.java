/*
 * Plain data carrier for one order, with public fields and matching getters and setters, so
 * callers may read or write it either way. It groups the base order, the pay type, the SDK and
 * third-party order ids, and the player's id, name, level and server. Nothing is validated, and
 * every field starts as null.
 */
package com.meltatec.sdk.bean;

/**
 * Order created for a third-party channel: handed to the game by MCommonApiCallback.onCreateOrderSuccess;
 * the game sets thirdOrderId after its payment and passes the bean to startCommonApiPayVerify.
 */
public class MCommonOrderBean {
    public OMOrderBean omOrderBean;
    public String payType;
    /**
     * Order id from the SDK, kept apart from thirdOrderId.
     */
    public String sdkOrderId;
    public String thirdOrderId;
    /**
     * Player identity and server of the buyer. All four are strings, including the level.
     */
    public String playerId;
    public String playerName;
    public String playerLevel;
    public String serverId;

    public OMOrderBean getOmOrderBean() {
        return omOrderBean;
    }

    public void setOmOrderBean(OMOrderBean omOrderBean) {
        this.omOrderBean = omOrderBean;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
