/*
 * Carries one purchase order as seven strings, any of which may be null, and lets Android pass it
 * through a Parcel. A Parcel stores no field names, so the Parcel constructor and writeToParcel
 * must use the same field order: serverId, playerId, purchaseId, purchaseName, payAmount,
 * payCurrency, extend. CREATOR is how Android rebuilds the bean from a Parcel.
 */
package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable copy of the game's OMOrderInfo, passed between the pay screens.
 */
public class OMOrderBean implements Parcelable {
    public String serverId;
    public String playerId;
    public String purchaseId;
    public String purchaseName;
    /**
     * The amount is kept as a string, so its format is whatever the caller set, and nothing here
     * parses or checks it.
     */
    public String payAmount;
    public String payCurrency;
    public String extend;

    public OMOrderBean() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A new field must be added
     * at the same position in both methods, or every field after it reads the wrong value.
     */
    protected OMOrderBean(Parcel in) {
        serverId = in.readString();
        playerId = in.readString();
        purchaseId = in.readString();
        purchaseName = in.readString();
        payAmount = in.readString();
        payCurrency = in.readString();
        extend = in.readString();
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(playerId);
        dest.writeString(purchaseId);
        dest.writeString(purchaseName);
        dest.writeString(payAmount);
        dest.writeString(payCurrency);
        dest.writeString(extend);
    }

    /**
     * Android finds this field by name when it unparcels the bean, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<OMOrderBean> CREATOR = new Creator<OMOrderBean>() {
        @Override
        public OMOrderBean createFromParcel(Parcel source) {
            return new OMOrderBean(source);
        }

        @Override
        public OMOrderBean[] newArray(int size) {
            return new OMOrderBean[size];
        }
    };
}
