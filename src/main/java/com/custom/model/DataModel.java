/*
 * Holds one game of the list: its name and image are fixed, and its link can be replaced with
 * setGame_link. equals and hashCode both rest on the name alone, which keeps them consistent in
 * hashed collections. A null name equals only another null name.
 */
package com.custom.model;

import java.util.Objects;

public class DataModel {

    private final String name;
    private final String image;
    private String game_link;

    public DataModel(String name, String image, String game_link) {
        this.name = name;
        this.image = image;
        this.game_link = game_link;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getGame_link() {
        return game_link;
    }

    public void setGame_link(String game_link) {
        this.game_link = game_link;
    }

    // A game is the same game under the same name, wherever its file or link is
    @Override
    public boolean equals(Object o) {
        return o instanceof DataModel && Objects.equals(name, ((DataModel) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
