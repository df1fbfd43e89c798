// Stand-in for HeyTap (OPPO) push's older message service (com.heytap.msp.push, not served): same as
// DataMessageCallbackService.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
