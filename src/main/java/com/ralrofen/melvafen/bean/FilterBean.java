/*
 * Holds a set of search filter choices and renders them as one title line in toTitleString. The
 * choices are the gender to match, age bounds, distance, ethnicity, location and region settings,
 * and two flags. The gender part of the title comes from the shared JSONBean dictionary, so it
 * appears only once that dictionary is available; the rest comes straight from the fields. clone
 * returns a shallow copy, which is enough because every field is a primitive or an immutable
 * String.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class FilterBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int match_gender;
    private int min_age;
    private int max_age;
    private String distance;
    private String ethnicity;
    private int location_type;
    private int melvafen_select_type;
    private String region_country;
    private String region_state;
    private int type;
    private boolean last_online;
    private boolean cardsFilterChange;

    /**
     * Object.clone copies every field. Since the class implements Cloneable the exception is not
     * thrown, but callers still have to handle it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The filter as one line for the search screen: who is shown (the search-gender label), the age
     * range, then the region (state, country) when one is set.
     */
    public String toTitleString() {
        StringBuilder sb = new StringBuilder();
        JSONBean dictionary = JSONBean.getJSONBean();
        // The key is match_gender as text, so 2 looks up "2". A null dictionary skips the lookup
        // and the title still builds.
        String gender = dictionary == null ? null
                : JSONBean.getValueByKey(match_gender + "", dictionary.getSearchGender());
        // A null or empty label is dropped together with its comma, so the title then starts with
        // the age range.
        if (gender != null && gender.length() > 0) {
            sb.append(gender).append(", ");
        }
        // Always written. With min 18, max 30, state CA, country US and a lookup returning Women,
        // the result is "Women, 18-30, CA, US"; with nothing else set it is just "18-30".
        sb.append(min_age).append('-').append(max_age);
        if (region_state != null && region_state.length() > 0) {
            sb.append(", ").append(region_state);
        }
        if (region_country != null && region_country.length() > 0) {
            sb.append(", ").append(region_country);
        }
        return sb.toString();
    }

    public int getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(int match_gender) {
        this.match_gender = match_gender;
    }

    public int getMin_age() {
        return min_age;
    }

    public void setMin_age(int min_age) {
        this.min_age = min_age;
    }

    public int getMax_age() {
        return max_age;
    }

    public void setMax_age(int max_age) {
        this.max_age = max_age;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getLocation_type() {
        return location_type;
    }

    public void setLocation_type(int location_type) {
        this.location_type = location_type;
    }

    public int getMelvafen_select_type() {
        return melvafen_select_type;
    }

    public void setMelvafen_select_type(int melvafen_select_type) {
        this.melvafen_select_type = melvafen_select_type;
    }

    public String getRegion_country() {
        return region_country;
    }

    public void setRegion_country(String region_country) {
        this.region_country = region_country;
    }

    public String getRegion_state() {
        return region_state;
    }

    public void setRegion_state(String region_state) {
        this.region_state = region_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLast_online() {
        return last_online;
    }

    public void setLast_online(boolean last_online) {
        this.last_online = last_online;
    }

    public boolean isCardsFilterChange() {
        return cardsFilterChange;
    }

    public void setCardsFilterChange(boolean cardsFilterChange) {
        this.cardsFilterChange = cardsFilterChange;
    }
}
