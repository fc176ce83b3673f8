/*
 * Request calls for the law service endpoints, each passing its arguments as name and value pairs
 * to Http.post and sending the reply to the given screen.
 */
package com.Alsavo.fxw.http;

import com.Alsavo.fxw.base.BaseAty;

/** 法律服务 */
public class Office {

    public void service(BaseAty listener) {
        Http.post("Office/service", listener);
    }

    public void articleList(String type, int p, BaseAty listener) {
        // p is sent as a decimal number; articleDetail then takes an a_id.
        Http.post("Office/articleList", listener, "type", type, "p", p);
    }

    public void articleDetail(String a_id, BaseAty listener) {
        Http.post("Office/articleDetail", listener, "a_id", a_id);
    }

    public void column(String o_id, BaseAty listener) {
        Http.post("Office/column", listener, "o_id", o_id);
    }

    public void lawList(BaseAty listener) {
        Http.post("Office/lawList", listener);
    }

    public void areaList(BaseAty listener) {
        // Sends nothing; areaCity and areaDistrict narrow it by province_id and then city_id.
        Http.post("Office/areaList", listener);
    }

    public void areaCity(String province_id, BaseAty listener) {
        Http.post("Office/areaCity", listener, "province_id", province_id);
    }

    public void areaDistrict(String city_id, BaseAty listener) {
        Http.post("Office/areaDistrict", listener, "city_id", city_id);
    }

    public void office(String o_id, String district_name, BaseAty listener) {
        Http.post("Office/office", listener, "o_id", o_id, "district_name", district_name);
    }

    /** type "1"：name 为区县名；"0"：name 为地区名 */
    public void officelist(String name, String type, BaseAty listener) {
        Http.post("Office/officelist", listener, "name", name, "type", type);
    }

    public void personList(String district, int p, BaseAty listener) {
        // Asks for page p of the people in a district; personDetail asks for one p_id.
        Http.post("Office/personList", listener, "district", district, "p", p);
    }

    public void personDetail(String p_id, BaseAty listener) {
        Http.post("Office/personDetail", listener, "p_id", p_id);
    }
}
