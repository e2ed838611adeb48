/*
 * Carries one call-log row for CallHistoryActivity's list, with every field already a display
 * string. These are the number, the cached contact name or "", the formatted date and time, the
 * type label (OUTGOING, INCOMING, MISSED or ""), and the duration already formatted as elapsed
 * time.
 */
package com.example.mobiletracker.model;

public class CallHistoryModel {
    private String number;
    private String name;
    private String callDate;
    private String callType;
    private String callDuration;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }
}
