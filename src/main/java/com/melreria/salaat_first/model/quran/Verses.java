/*
 * One verse: its surah and ayah numbers, the Arabic text, and ten translation fields, one per
 * language. Nothing here picks a translation; a caller reads the field for the language it wants.
 * Any field not set stays null.
 */
package com.melreria.salaat_first.model.quran;

public class Verses {
    /**
     * Has a setter but no getter, so a verse does not report its surah; the caller must already
     * know it.
     */
    private int surahNumber;
    /**
     * Together with the surah number this identifies the verse; its getter is the only number
     * readable from outside.
     */
    private int ayahNumber;
    /**
     * Kept apart from the translations, which follow in the same order as their getters and
     * setters.
     */
    private String arabicContent;
    /**
     * Each translation field is independent: setting one leaves the others null until they are
     * set.
     */
    private String englishContent;
    private String frenchContent;
    private String turkishContent;
    private String urduContent;
    private String persianContent;
    private String malayContent;
    private String indonesianContent;
    private String dutchContent;
    private String norwegianContent;
    private String swedishContent;

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public String getArabicContent() {
        return arabicContent;
    }

    public void setArabicContent(String arabicContent) {
        this.arabicContent = arabicContent;
    }

    public String getEnglishContent() {
        return englishContent;
    }

    public void setEnglishContent(String englishContent) {
        this.englishContent = englishContent;
    }

    public String getFrenchContent() {
        return frenchContent;
    }

    public void setFrenchContent(String frenchContent) {
        this.frenchContent = frenchContent;
    }

    public String getTurkishContent() {
        return turkishContent;
    }

    public void setTurkishContent(String turkishContent) {
        this.turkishContent = turkishContent;
    }

    public String getUrduContent() {
        return urduContent;
    }

    public void setUrduContent(String urduContent) {
        this.urduContent = urduContent;
    }

    public String getPersianContent() {
        return persianContent;
    }

    public void setPersianContent(String persianContent) {
        this.persianContent = persianContent;
    }

    public String getMalayContent() {
        return malayContent;
    }

    public void setMalayContent(String malayContent) {
        this.malayContent = malayContent;
    }

    public String getIndonesianContent() {
        return indonesianContent;
    }

    public void setIndonesianContent(String indonesianContent) {
        this.indonesianContent = indonesianContent;
    }

    public String getDutchContent() {
        return dutchContent;
    }

    public void setDutchContent(String dutchContent) {
        this.dutchContent = dutchContent;
    }

    public String getNorwegianContent() {
        return norwegianContent;
    }

    public void setNorwegianContent(String norwegianContent) {
        this.norwegianContent = norwegianContent;
    }

    public String getSwedishContent() {
        return swedishContent;
    }

    public void setSwedishContent(String swedishContent) {
        this.swedishContent = swedishContent;
    }
}
