/*
 * Bundles the four login values (phone, password, appType and phoneCode) into one object whose
 * fields Gson writes under the same key names. The constructor and setters store each value as
 * given, with no trimming or validation. A null stays null, and by default Gson leaves that key
 * out of its output.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

public class LoginParams {

    public LoginParams(String phone, String password, String appType, String phoneCode) {
        this.phone = phone;
        this.password = password;
        this.appType = appType;
        this.phoneCode=phoneCode;
    }

    public String getAppType() {
        return appType;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    @SerializedName("phone")
    private String phone;

    @SerializedName("password")
    private String password;

    @SerializedName("appType")
    private String appType;

    @SerializedName("phoneCode")
    private String phoneCode;

}
