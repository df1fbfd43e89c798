/*
 * Location source contract; LocationImpl needs init before requestLocation, which reports to a
 * LocListener.
 */
package com.evrovan.ebauth.biz.location;

import android.content.Context;

import com.evrovan.ebauth.biz.listener.LocListener;

public interface LocationProvider {

    void init(Context context);

    void requestLocation(LocListener listener);
}
