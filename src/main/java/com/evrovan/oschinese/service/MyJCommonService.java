/*
 * Subclasses JPush's JCommonService without adding or overriding any behavior.
 */
package com.evrovan.oschinese.service;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService{
}
