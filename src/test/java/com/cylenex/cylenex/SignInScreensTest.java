/*
 * Robolectric tests of the sign-in screens' own form checks. Each screen is built from the Intent
 * the previous screen started, or from one made here with the extras that screen reads. A form is
 * then left partly empty or filled wrongly, and the test reads the field's error text or checks
 * that no dialog appeared. The shared setup turns off API logging and starts the wallet server
 * through WalletJobsTest, so the server address is in place before any screen loads.
 */
package com.cylenex.cylenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenex.cylenex.Utils.LogHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in screens, each opened with the intent the previous screen sends, and each form's own
 * checks (no server is reached: every case stops before a request).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noLoggerCalls() throws java.io.IOException {
        LogHandler.setCallApiLogStatus(false);
        // Must run before the first screen loads ApiUtils, which reads the server address setting
        // only then.
        WalletJobsTest.server();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails fast when the started Intent names a different screen. setup drives the activity
        // through creation to resumed and visible.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Consumes the oldest Intent the screen started; null when it started none.
        return shadowOf(from).getNextStartedActivity();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void loginAsksForPhoneThenPassword() {
        Login login = open(Login.class, new Intent(app, Login.class).putExtra("class_name", "wallet"));

        // Empty form: the phone check fires first, so only the phone field gets an error.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Enter Mobile Number", error(login, R.id.mobile_et));

        type(login, R.id.mobile_et, "5550100");
        // With a phone but no password, the password check fires next, and still no dialog has
        // appeared.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Enter Password", error(login, R.id.password_et));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signupNeedsTermsAndAValidEmail() {
        Login login = open(Login.class, new Intent(app, Login.class));
        login.findViewById(R.id.register_tv).performClick();
        Signup signup = open(Signup.class, next(login));

        View signupButton = signup.findViewById(R.id.signup_btn);
        // The terms checkbox gates the button: it stays disabled until the box is checked.
        assertFalse(signupButton.isEnabled());
        ((CheckBox) signup.findViewById(R.id.checkBox1)).setChecked(true);
        assertTrue(signupButton.isEnabled());

        type(signup, R.id.mobile_et, "5550100");
        type(signup, R.id.firstname_et, "Ann");
        type(signup, R.id.lastname_et, "Lee");
        // Password stays empty, yet the email error is expected, so the email check runs before
        // any password check.
        type(signup, R.id.email_et, "ann.example.com");
        signupButton.performClick();
        assertEquals("Enter Valid Email Id", error(signup, R.id.email_et));
    }

    @Test
    public void emailOtpMasksTheAddressAndWaitsForTheWholeCode() {
        Intent intent = new Intent(app, Email_otp_verification.class).putExtra("phone", "5550100")
                .putExtra("email", "ann@example.com").putExtra("password", "abc1@defg");
        Email_otp_verification screen = open(Email_otp_verification.class, intent);

        String header = ((TextView) screen.findViewById(R.id.header_text)).getText().toString();
        assertTrue(header, header.endsWith("a******@e****.com"));
        // Five digits are not a whole code, so nothing is sent and no dialog appears.
        type(screen, R.id.otp_view, "12345");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void smsOtpFromLoginHidesTheStepsAndWaitsForTheWholeCode() {
        Intent intent = new Intent(app, OTPActivity.class).putExtra("phone", "5550100")
                .putExtra("password", "abc1@defg").putExtra("from", "login");
        OTPActivity screen = open(OTPActivity.class, intent);

        // When opened from login, the step progress bar is gone; the sign-up path in
        // WalletJobsTest expects it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.your_state_progress_bar_id).getVisibility());
        String header = ((TextView) screen.findViewById(R.id.header_text)).getText().toString();
        // The phone is masked to its last two digits: 5550100 ends in 00.
        assertTrue(header, header.endsWith("*******00"));
        type(screen, R.id.otp_view, "123");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordVerifyAndResetCheckTheirFields() {
        Login login = open(Login.class, new Intent(app, Login.class));
        login.findViewById(R.id.forgor_password_text).performClick();
        activity_forgot_password forgot = open(activity_forgot_password.class, next(login));
        forgot.findViewById(R.id.send_otp_button).performClick();
        assertEquals("Enter Mobile Number", error(forgot, R.id.mobile_et));

        verify_otp verify = open(verify_otp.class, new Intent(app, verify_otp.class).putExtra("phone", "5550100"));
        // Two digits are not a whole code, so no dialog appears.
        type(verify, R.id.otp_view, "12");
        assertNull(ShadowDialog.getLatestDialog());

        reset_password reset = open(reset_password.class, new Intent(app, reset_password.class).putExtra("phone", "5550100"));
        type(reset, R.id.password_et, "abc1@defg");
        // The confirmation differs only in its last character, so the confirm field reports the
        // mismatch.
        type(reset, R.id.confirm_password_et, "abc1@defh");
        reset.findViewById(R.id.reset_button).performClick();
        assertEquals("Password not matching", error(reset, R.id.confirm_password_et));
    }
}
