/*
 * Reports whether a service implementation is enabled.
 */
package com.meltatec.omgbase.base;

public interface IService {

    boolean isEnabled();
}
