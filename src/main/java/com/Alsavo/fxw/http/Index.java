/*
 * Request calls for the home page and the tea room list, both sent with no parameters.
 */
package com.Alsavo.fxw.http;

import com.Alsavo.fxw.base.BaseAty;

/** 首页、一元茶室 */
public class Index {

    public void index(BaseAty listener) {
        Http.post("Index/index", listener);
    }

    public void teaHouse(BaseAty listener) {
        Http.post("Index/teaHouse", listener);
    }
}
