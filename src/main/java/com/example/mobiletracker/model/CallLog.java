/*
 * Holds one call-log entry as display strings: name, number, type, duration, and time, day and
 * date kept as separate fields. Its simple name is the same as android.provider.CallLog, so a file
 * that needs both must write one of them with its package.
 */
package com.example.mobiletracker.model;

public class CallLog {
    private String name;
    private String number;
    private String type;
    private String duration;
    private String time;
    private String day;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
