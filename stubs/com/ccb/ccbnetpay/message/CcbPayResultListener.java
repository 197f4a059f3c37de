// Stand-in for the CCB pay SDK (a billing service, not rebuilt).
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {

    void onSuccess(Map<String, String> result);

    void onFailed(String errorMsg);
}
