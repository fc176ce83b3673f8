/*
 * Holds one lawyer record from a list reply, together with the Drawable already loaded for its
 * picture. Every field is set once in the constructor, and the shown code offers no accessors or
 * setters.
 */
package com.Alsavo.fxw.model;

import android.graphics.drawable.Drawable;

/**
 * A lawyer row with its downloaded picture, built by law.DownLoadImageTask.
 */
public class LawModel2 {

    private String p_id;
    private String pic;
    /**
     * Keeps the loaded image next to its pic URL, so a row can be drawn without loading it again.
     */
    private Drawable drawable;
    private String name;
    private String city_id;
    private String province_id;
    private String district_id;
    private String wechat;
    private String qq;
    private String tel;
    private String province_name;
    private String city_name;
    private String district_name;
    private String z_name;

    /**
     * The 14 arguments are stored in the order given; the three id arguments and the three name
     * arguments must be passed in this exact order.
     */
    public LawModel2(String p_id, String pic, Drawable drawable, String name, String city_id,
                     String province_id, String district_id, String wechat, String qq,
                     String tel, String province_name, String city_name, String district_name,
                     String z_name) {
        this.p_id = p_id;
        this.pic = pic;
        this.drawable = drawable;
        this.name = name;
        this.city_id = city_id;
        this.province_id = province_id;
        this.district_id = district_id;
        this.wechat = wechat;
        this.qq = qq;
        this.tel = tel;
        this.province_name = province_name;
        this.city_name = city_name;
        this.district_name = district_name;
        this.z_name = z_name;
    }
}
