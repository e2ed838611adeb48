/*
 * Holds the numbering-plan facts found for one number prefix: country code and name, the matched
 * prefix, operator and location. A lookup that matches no plan leaves the defaults, as
 * LocalJobsTest checks for 1234: country code 0, operator and location null.
 */
package com.example.mobiletracker.model;

public class ContactDetails {
    private int countryCode;
    private String countryName;
    private String prefix;
    private String operater;
    private String location;

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getOperater() {
        return operater;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
