/*
 * Gson maps the JSON keys info, is_new_user, msg and status_code onto the four fields of this
 * Ragister model, and plain getters and setters expose them. @Expose marks every field, so a Gson
 * built to require that annotation still reads and writes all four.
 */
package com.example.mobiletracker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ragister {

    @SerializedName("info")
    @Expose
    private Info info;
    @SerializedName("is_new_user")
    @Expose
    private Integer isNewUser;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Integer getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(Integer isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

}
