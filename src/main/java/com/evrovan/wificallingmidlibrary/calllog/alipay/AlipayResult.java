/*
 * Copies the three known keys out of the raw result map into fields and ignores any other keys.
 */
package com.evrovan.wificallingmidlibrary.calllog.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：PayTask.payV2 返回的 resultStatus、result、memo
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing, so the getters and toString
        // still work.
        if (rawResult == null) {
            return;
        }
        // A missing key gives null through Map.get, so the caller must handle a null status.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
