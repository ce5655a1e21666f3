/*
 * Holds a store app as Gson reads it from a JSON array such as the stored "storeApps" list:
 * package name, display name and image, which are only read after parsing.
 */
package com.custom.model;

import com.google.gson.annotations.SerializedName;

public class StoreApp {

    @SerializedName("pkg")
    private String pkg;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;

    public String getPkg() {
        return pkg;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
