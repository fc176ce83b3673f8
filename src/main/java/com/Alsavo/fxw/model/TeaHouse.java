package com.Alsavo.fxw.model;

import java.util.List;
import java.util.Map;

/**
 * A tea room row: id, picture and its list of names (each a map with list_name).
 */
public class TeaHouse {

    private String id;
    private String ad_pic;
    private List<Map<String, String>> list_data;

    public TeaHouse(String id, String ad_pic, List<Map<String, String>> list_data) {
        this.id = id;
        this.ad_pic = ad_pic;
        this.list_data = list_data;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public List<Map<String, String>> getList_data() {
        return list_data;
    }
}
