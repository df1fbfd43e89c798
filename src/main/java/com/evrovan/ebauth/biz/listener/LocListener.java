/*
 * Single callback that delivers a location result as one string message.
 */
package com.evrovan.ebauth.biz.listener;

public interface LocListener {

	public void onReceiveLocation(String msg);

}
