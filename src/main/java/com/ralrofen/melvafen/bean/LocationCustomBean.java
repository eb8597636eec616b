/*
 * Mutable serializable holder for one location: a coordinate pair plus country, state, city and a
 * country code. Each field has a plain getter and setter, and nothing is validated.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class LocationCustomBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * lat and lng are primitives, so an unset bean reports 0.0 for both rather than null. A
     * missing coordinate cannot be told apart from the point at 0,0.
     */
    private double lat;
    private double lng;
    private String country;
    private String state;
    private String city;
    /**
     * The name keeps its underscore, so the accessors are getCountry_iso and setCountry_iso.
     */
    private String country_iso;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry_iso() {
        return country_iso;
    }

    public void setCountry_iso(String country_iso) {
        this.country_iso = country_iso;
    }
}
