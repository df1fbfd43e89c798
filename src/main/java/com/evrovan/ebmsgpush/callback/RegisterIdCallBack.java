/*
 * Callback reporting the registration outcome: the IDs and device type on success, or error codes
 * on failure.
 */
package com.evrovan.ebmsgpush.callback;

public interface RegisterIdCallBack {
    public void registerSuccess(String registerId, String registrationId, String deviceType);

    public void registerFailure(String errorCode, String resultCode, String deviceType);
}
