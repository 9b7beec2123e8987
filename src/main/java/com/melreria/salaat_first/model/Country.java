/*
 * Data holder for a country: its code, three name fields, an id and a method. Id and method have
 * setters only, so the shown code never reads them. Nothing is validated.
 */
package com.melreria.salaat_first.model;

public class Country {
    private int id;
    private String countryCode;
    private String countryName;
    private String countryNameFr;
    private String countryNameAr;
    /**
     * Set from outside, but no getter exists, so it cannot be read outside this class.
     */
    private int method;

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameFr() {
        return countryNameFr;
    }

    public void setCountryNameFr(String countryNameFr) {
        this.countryNameFr = countryNameFr;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        this.countryNameAr = countryNameAr;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
