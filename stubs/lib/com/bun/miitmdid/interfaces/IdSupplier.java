/*
 * Stand-in for com.bun.miitmdid.interfaces.IdSupplier (MSA OAID SDK, a vendor AAR not served by Maven).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
