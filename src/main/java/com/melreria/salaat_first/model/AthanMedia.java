/*
 * Holds one athan choice as two plain strings: a title to show and the value that identifies its
 * media. Nothing is validated.
 */
package com.melreria.salaat_first.model;

public class AthanMedia {
    private String athanMediaValue;
    private String athanTitle;

    public String getAthanMediaValue() {
        return athanMediaValue;
    }

    public void setAthanMediaValue(String athanMediaValue) {
        this.athanMediaValue = athanMediaValue;
    }

    public String getAthanTitle() {
        return athanTitle;
    }

    public void setAthanTitle(String athanTitle) {
        this.athanTitle = athanTitle;
    }
}
