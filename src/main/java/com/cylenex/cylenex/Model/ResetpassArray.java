package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reset-password body: the phone whose OTP was verified and its new password.
 */
public class ResetpassArray {

    @SerializedName("phone")
    private String phone;

    @SerializedName("password")
    private String password;

    public ResetpassArray(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
