/*
 * Delivers one submitted form as eight separate strings, from display id to city.
 */
package com.myapp.callbacks;

public interface FormSubmitCallback {
    void onSubmit(String displayId, String firstName, String lastName, String contact, String email, String addressLineOne, String addressLineTwo, String city);
}
