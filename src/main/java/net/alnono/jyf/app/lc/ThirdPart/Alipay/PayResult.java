/*
 * Wraps the map returned by payV2, keeping its resultStatus, result and memo entries. Only the
 * status has a getter. toString joins all three as resultStatus={…};memo={…};result={…}, which is
 * the text the pay test finds in the payBack reply.
 */
package net.alnono.jyf.app.lc.ThirdPart.Alipay;

import java.util.Map;

/** 支付宝 payV2 返回的结果 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    /**
     * A key missing from the map leaves its field null, and toString then prints null inside the
     * braces.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
