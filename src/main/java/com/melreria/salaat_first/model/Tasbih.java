/*
 * One tasbih entry: its text, a note and a count, plus an id that can only be set. The count is a
 * plain int with no bounds kept here.
 */
package com.melreria.salaat_first.model;

public class Tasbih {
    private int id;
    private String content;
    private String note;
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
