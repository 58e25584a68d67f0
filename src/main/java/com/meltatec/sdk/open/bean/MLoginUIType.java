package com.meltatec.sdk.open.bean;

/**
 * Login screen style: DEFAULT = login page, DEVICEIDAUTO = automatic device login,
 * INVITECODE = invite-code page.
 */
public enum MLoginUIType {
    DEFAULT,
    DEVICEIDAUTO,
    INVITECODE
}
