/*
 * Callback for a send operation: no data on success, an error type and text on failure.
 */
package com.evrovan.ebauth.biz.listener;

public interface OnVfcListener {

	public void sendSuccess();
	
	public void sendFailed(int errorType, String error);
}
