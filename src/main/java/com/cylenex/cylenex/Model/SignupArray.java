/*
 * Holds the seven fields of a sign-up request, which Gson writes under the keys in their
 * SerializedName annotations. There are no getters or setters, so the constructor is the only way
 * to fill them.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Register body; phone, password, appType and phoneCode use the keys LoginParams sends.
 */
public class SignupArray {

    @SerializedName("phone")
    private String phone;

    @SerializedName("phoneCode")
    private String phoneCode;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("appType")
    private String appType;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * All seven parameters are Strings taken by position, so swapping two of them, such as
     * firstName and lastName, still compiles. Callers must keep this order.
     */
    public SignupArray(String phone, String phoneCode, String firstName, String lastName, String appType, String email, String password) {
        this.phone = phone;
        this.phoneCode = phoneCode;
        this.firstName = firstName;
        this.lastName = lastName;
        this.appType = appType;
        this.email = email;
        this.password = password;
    }
}
