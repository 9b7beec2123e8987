/*
 * One surah: its number and verse count, plus name and info, each held in an Arabic field ending
 * in Ar and a plain one. Nothing is validated.
 */
package com.melreria.salaat_first.model.quran;

public class Surah {
    /**
     * The surah number, e.g. 18 for the one QuranActivity opens from the Friday reminder.
     */
    private int number;
    private String nameAr;
    private String name;
    /**
     * Verse count as stored; nothing checks it against the Verses records.
     */
    private int ayahCount;
    private String infoAr;
    private String info;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAyahCount() {
        return ayahCount;
    }

    public void setAyahCount(int ayahCount) {
        this.ayahCount = ayahCount;
    }

    public String getInfoAr() {
        return infoAr;
    }

    public void setInfoAr(String infoAr) {
        this.infoAr = infoAr;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
