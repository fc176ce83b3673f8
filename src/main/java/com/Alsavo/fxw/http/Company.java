/*
 * Request calls for the shop endpoints. Each method passes its arguments as name and value pairs
 * to Http.post, and the reply reaches the given screen.
 */
package com.Alsavo.fxw.http;

import com.Alsavo.fxw.base.BaseAty;

/** 商家 */
public class Company {

    /** ids 形如 "[3,7]"，p 从 1 开始 */
    public void collectList(String ids, int p, BaseAty listener) {
        Http.post("Company/collectList", listener, "ids", ids, "p", p);
    }

    /** 空字符串表示不按该项筛选 */
    public void companyList(String lat, String lnt, int page, String class_id, String district_id, String city_id, String province_id, BaseAty listener) {
        // The int page is sent in decimal; a null String argument becomes the text "null".
        Http.post("Company/companyList", listener, "lat", lat, "lnt", lnt, "page", page, "class_id", class_id,
                "district_id", district_id, "city_id", city_id, "province_id", province_id);
    }

    public void summary(String class_id, BaseAty listener) {
        // Sends only class_id; summaryCity and summaryDistrict narrow the same request by
        // province_id and then city_id.
        Http.post("Company/summary", listener, "class_id", class_id);
    }

    public void summaryCity(String class_id, String province_id, BaseAty listener) {
        Http.post("Company/summaryCity", listener, "class_id", class_id, "province_id", province_id);
    }

    public void summaryDistrict(String class_id, String city_id, BaseAty listener) {
        Http.post("Company/summaryDistrict", listener, "class_id", class_id, "city_id", city_id);
    }

    public void companyDetail(String com_id, String class_id, BaseAty listener) {
        Http.post("Company/companyDetail", listener, "com_id", com_id, "class_id", class_id);
    }
}
