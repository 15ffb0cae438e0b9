package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Resend-OTP body: type names what value holds ("email" or "phone").
 */
public class Otp_resend {

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    public Otp_resend(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
