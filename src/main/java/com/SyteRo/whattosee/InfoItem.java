package com.SyteRo.whattosee;

/**
 * Row data for InfoAdapter: a name, a description and a drawable resource id.
 */
public class InfoItem {
    private String name, description;
    private int imageId;

    public InfoItem(String name, String description, int imageId) {
        this.name = name;
        this.description = description;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getImageId() {
        return imageId;
    }
}
