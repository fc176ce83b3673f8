// Stand-in for Alipay's PayTask: there is no billing service here, so pay() answers unpaid
// (resultStatus 4000). nextResult is set only by tests (code in this package among the tests);
// main code never writes it. When set, the next pay() answers it once instead.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : "resultStatus={4000};memo={支付服务不可用};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
