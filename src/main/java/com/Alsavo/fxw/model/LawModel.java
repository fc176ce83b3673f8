package com.Alsavo.fxw.model;

/**
 * One icon-and-title tile of Law_DetailAdapter: img is a drawable resource id.
 */
public class LawModel {

    private int img;
    private String title;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
