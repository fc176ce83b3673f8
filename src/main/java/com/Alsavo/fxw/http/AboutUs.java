/*
 * Request calls for the about-us, logo, notice, introduce and service endpoints, each sent with no
 * parameters through Http.post.
 */
package com.Alsavo.fxw.http;

import com.Alsavo.fxw.base.BaseAty;

/** 关于我们、公告、平台介绍、客服 */
public class AboutUs {

    public void aboutUs(BaseAty listener) {
        Http.post("AboutUs/aboutUs", listener);
    }

    public void logo(BaseAty listener) {
        Http.post("AboutUs/logo", listener);
    }

    public void notice(BaseAty listener) {
        Http.post("AboutUs/notice", listener);
    }

    public void introduce(BaseAty listener) {
        Http.post("AboutUs/introduce", listener);
    }

    public void service(BaseAty listener) {
        Http.post("AboutUs/service", listener);
    }
}
