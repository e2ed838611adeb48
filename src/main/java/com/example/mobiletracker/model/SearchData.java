/*
 * Holds one entry of the "data" array in a number-search reply. Gson fills each field from the
 * JSON member named in its @SerializedName, for example "loc" into loc and "e164" into e164. Every
 * member is declared as a String, so a numeric value in the reply is read as its text, and a
 * missing member stays null. The setters let the same object also be filled by hand.
 */
package com.example.mobiletracker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchData {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("carrier")
    @Expose
    private String carrier;
    @SerializedName("loc")
    @Expose
    private String loc;
    @SerializedName("e164")
    @Expose
    private String e164;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("report")
    @Expose
    private String report;
    @SerializedName("expire")
    @Expose
    private String expire;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getE164() {
        return e164;
    }

    public void setE164(String e164) {
        this.e164 = e164;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
}
