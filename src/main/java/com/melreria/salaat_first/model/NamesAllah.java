/*
 * One name with its tafsir. NameActivity reads only these two, and the id has a setter but no
 * getter.
 */
package com.melreria.salaat_first.model;

public class NamesAllah {
    private int id;
    private String name;
    private String tafsir;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTafsir() {
        return tafsir;
    }

    public void setTafsir(String tafsir) {
        this.tafsir = tafsir;
    }
}
