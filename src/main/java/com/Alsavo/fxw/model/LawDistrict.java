package com.Alsavo.fxw.model;

/**
 * An area row of the law area panel: the office id and the area's id and name.
 */
public class LawDistrict {

    private String o_id;
    private String province_id;
    private String province_name;

    public LawDistrict(String o_id, String province_id, String province_name) {
        this.o_id = o_id;
        this.province_id = province_id;
        this.province_name = province_name;
    }

    public String getO_id() {
        return o_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }
}
