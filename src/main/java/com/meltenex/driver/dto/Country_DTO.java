/*
 * Plain holder for one country entry: name, short name, phone code, flag and a selection flag that
 * a list can toggle through setSelected. It has no logic, and each field stays null or false until
 * set.
 */
package com.meltenex.driver.dto;

/**
 * A country of the country list, with its selection flag.
 */
public class Country_DTO {

    private String country_name;
    private String sortname;
    private String phonecode;
    private String flag;
    /**
     * The only non-string field; it defaults to false, so a new entry starts unselected.
     */
    private boolean selected;

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
