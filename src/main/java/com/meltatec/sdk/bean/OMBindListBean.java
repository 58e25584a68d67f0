/*
 * Reply envelope whose data is the list of login-type bind statuses.
 */
package com.meltatec.sdk.bean;

import java.util.List;

public class OMBindListBean extends OMBaseResult<List<OMBindStatusBean>> {
}
