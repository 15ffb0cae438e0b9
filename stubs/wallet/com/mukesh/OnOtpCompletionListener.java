// Stand-in for the OTP view library's completion listener: not the real library.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
