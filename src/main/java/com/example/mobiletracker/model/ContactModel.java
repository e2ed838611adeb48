/*
 * A mutable name and number pair. Both start as empty strings, but the constructor overwrites them
 * with whatever it is given, null included.
 */
package com.example.mobiletracker.model;

public class ContactModel {
    private String mName = "";
    private String number = "";

    public ContactModel(String pName, String no) {
        this.mName = pName;
        this.number = no;
    }

    public String getName() {
        return mName;
    }

    public void setName(String pMame) {
        this.mName = pMame;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String no) {
        this.number = no;
    }
}
