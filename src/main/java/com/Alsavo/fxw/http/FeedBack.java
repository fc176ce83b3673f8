/*
 * Sends a message text and a phone number to the feedback endpoint.
 */
package com.Alsavo.fxw.http;

import com.Alsavo.fxw.base.BaseAty;

/** 留言 */
public class FeedBack {

    public void addFeedback(String content, String phone, BaseAty listener) {
        Http.post("FeedBack/addFeedback", listener, "content", content, "phone", phone);
    }
}
