/*
 * Pairs a phone string with an int otp value, which Gson writes under the keys phone and otp.
 * Because otp is an int it cannot keep leading zeros, so a value read from the text 0123 becomes
 * 123.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

public class VerficationModel {

    public int getOtp() {
        return otp;
    }

    public String getPhone() {
        return phone;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @SerializedName("phone")
    private String phone;

    @SerializedName("otp")
    private int otp;

    public VerficationModel(String phone, int otp) {
        this.phone = phone;
        this.otp = otp;
    }
}
