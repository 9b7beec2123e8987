/*
 * Data holder for a post: id, title, note, content, its category and an int favorite field.
 * Category has a setter only, so it cannot be read back from this class.
 */
package com.melreria.salaat_first.model;

public class Post {
    private int id;
    /**
     * Stored as an int; the shown code gives its values no meaning.
     */
    private int favorite;
    private int category;
    private String title;
    private String note;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
