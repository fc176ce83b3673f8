package com.Alsavo.fxw.model;

/**
 * An area row of the shop count panel: area name, area id and its shop count.
 */
public class SummaryModel {

    private String name;
    private String id;
    private String count;

    public SummaryModel(String name, String id, String count) {
        this.name = name;
        this.id = id;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getCount() {
        return count;
    }
}
