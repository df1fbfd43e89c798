/*
 * `warmUp` accepts a context and performs no work.
 */
package com.evrovan.ebauth.biz.util;

import android.content.Context;

public class Stub {
	
	public static void warmUp(Context context) {

	}
}
