package com.alipay.sdk.app;

/** Lets the tests choose the next answer of the PayTask stand-in. */
public class PayHook {

    public static void next(String result) {
        PayTask.nextResult = result;
    }
}
