/*
 * Stand-in for com.bun.miitmdid.interfaces.IIdentifierListener (MSA OAID SDK, a vendor AAR not served by Maven).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
