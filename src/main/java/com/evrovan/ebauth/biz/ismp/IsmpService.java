/*
 * Package-private contract that IsmpClient uses to drive IsmpImpl's registration requests.
 */
package com.evrovan.ebauth.biz.ismp;

import com.evrovan.ebauth.biz.listener.OnRegistAuthListener;

interface IsmpService {
    void setListener(OnRegistAuthListener listener);
    void requestAuth(String sessionNumber);
}
