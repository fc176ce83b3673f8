/*
 * Extracts the resultStatus value from a raw payment result string and exposes it through a
 * getter.
 */
package com.milatec.frame.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 解析 PayTask 的结果：resultStatus={9000};memo={...};result={...} */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        // The match is non-greedy, so it stops at the first closing brace; with no match the
        // status stays null.
        Matcher m = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(rawResult);
        if (m.find()) {
            resultStatus = m.group(1);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
