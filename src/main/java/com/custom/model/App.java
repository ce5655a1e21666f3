/*
 * Holds a promoted app as Gson reads it from JSON. Gson fills the three fields by their keys, and
 * after that they are only read.
 */
package com.custom.model;

import com.google.gson.annotations.SerializedName;

public class App {

    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
