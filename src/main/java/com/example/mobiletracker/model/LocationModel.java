/*
 * Holds one contact joined with the numbering-plan row its number matched: country code and name,
 * prefix, operator, location, the contact's name and its mobile number. As LocalJobsTest checks,
 * mobileNumber holds the national number with the country prefix and formatting removed. For
 * example, "+91 98100 12345" is stored as "9810012345".
 */
package com.example.mobiletracker.model;

public class LocationModel {
    /**
     * An int, so a country code such as 91 or 880 is held without its plus sign.
     */
    private int country_code;
    private String country_name;
    private String prefix;
    private String operator;
    private String location;
    private String mobileNumber;
    /**
     * A count kept next to the row; nothing in this class computes or checks it.
     */
    private int totalNumber;
    private String name;

    public int getCountry_code() {
        return country_code;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
