/*
 * Gson fills userInfo from the JSON object's "info" member, and getUserInfo returns null when that
 * member is absent.
 */
package com.example.mobiletracker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExistUser {

    @SerializedName("info")
    @Expose
    private Info userInfo;

    public Info getUserInfo() {
        return userInfo;
    }
}
