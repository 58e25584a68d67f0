package com.meltatec.sdk.bean;

/**
 * One login type of the account: typeName ("gp", "fc", "account", ...), reportStatus 1 = bound,
 * stringNumber = text shown for a bound row.
 */
public class OMBindStatusBean {
    public String typeName;
    public int reportStatus;
    public String stringNumber;

    public String getTypeName() {
        return typeName;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public String getStringNumber() {
        return stringNumber;
    }
}
