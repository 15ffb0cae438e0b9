/*
 * Carries a phone number and its phone code as a two-field object that Gson writes under the keys
 * phone and phoneCode. Both values are stored exactly as given, with no checks.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

public class Forgot_password_array {

    public Forgot_password_array(String phone, String phoneCode) {
        this.phone = phone;
        this.phoneCode = phoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    @SerializedName("phone")
    private String phone;

    @SerializedName("phoneCode")
    private String phoneCode;
}
