/*
 * Holds one blocked number with its name, carrier and address. The block list is saved as a Gson
 * JSON array of these and read back through the name and number getters.
 */
package com.example.mobiletracker.model;

public class BlockListModel {
    private String name;
    private String number;
    private String carriar;
    private String address;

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

    public void setCarriar(String carriar) {
        this.carriar = carriar;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
