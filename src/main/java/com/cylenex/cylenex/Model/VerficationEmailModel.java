package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Email OTP verification body. otp is an int, like VerficationModel's.
 */
public class VerficationEmailModel {

    @SerializedName("email")
    private String email;

    @SerializedName("otp")
    private int otp;

    public VerficationEmailModel(String email, int otp) {
        this.email = email;
        this.otp = otp;
    }
}
