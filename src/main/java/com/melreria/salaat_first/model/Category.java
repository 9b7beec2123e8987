/*
 * Data holder for a category: id, order, title, type and image, with no validation. Order and type
 * have setters only, so nothing outside can read them back.
 */
package com.melreria.salaat_first.model;

public class Category {
    private int id;
    private int order;
    private String title;
    private String type;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
