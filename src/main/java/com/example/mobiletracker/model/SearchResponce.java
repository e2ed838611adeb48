/*
 * The top level of a search reply: Gson fills data from the "data" array, and getData returns null
 * if the reply has no such member.
 */
package com.example.mobiletracker.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResponce {

    @SerializedName("data")
    @Expose
    private List<SearchData> data;

    public List<SearchData> getData() {
        return data;
    }
}
