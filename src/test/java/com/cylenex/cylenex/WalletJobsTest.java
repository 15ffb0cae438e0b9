/*
 * End-to-end Robolectric tests of the wallet app against a local WalletServer. Each test enters
 * through an Intent the app would receive, drives screens by typing and clicking, and uses waitFor
 * to idle the main looper until Volley answers arrive. Fixture users are created directly over
 * HTTP by user, call and send. signIn then writes a user's session into shared preferences, so a
 * screen starts already logged in. The server, the user counter and the fake contacts are static
 * and shared across tests, and server() sets the base-URL property once, before any screen loads
 * ApiUtils.
 */
package com.cylenex.cylenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelleza.internal.Config;
import com.pelleza.internal.link.LinkWebViewActivity;
import com.pelleza.internal.loading.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.link.LinkServer;
import stubserver.wallet.WalletServer;

/**
 * The wallet's jobs, each from the way the app starts its first screen, against the wallet server
 * on this machine (the setting cylenex.baseUrl points the app at it). Users a job only needs to
 * exist are made through the server's own API.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Every fixture user is created with this password; the forgot-password test changes one
     * user's password away from it.
     */
    private static final String PASSWORD = "abc1@defg";
    /**
     * Started once for the whole run and shared with SignInScreensTest; nothing here stops it.
     */
    private static WalletServer server;
    /**
     * Counter behind phone(). It only grows, so phone numbers stay unique across tests even though
     * the shared server keeps every user made earlier.
     */
    private static int users;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Device contacts: rows of {name, number}. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test can fill it before the provider is registered; setUp clears it.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has whatever columns the caller asked for. Selection and sort order are
            // ignored, so every row is returned.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // The contact id is the 1-based row position. The display-name column takes
                    // element 0, and any other column, such as the number, takes element 1.
                    row.add(column.equals(Phone.CONTACT_ID) ? i + 1 : rows.get(i)[column.equals(Phone.DISPLAY_NAME) ? 0 : 1]);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts the wallet server once and points the app at it. The app reads the setting when
     * ApiUtils loads, so every test class that opens wallet screens calls this first.
     */
    static WalletServer server() throws IOException {
        // Starts the server only once, because the property must be set before ApiUtils first
        // loads and a later change would not reach the app.
        if (server == null) {
            server = new WalletServer().start();
            System.setProperty("cylenex.baseUrl", server.baseUrl());
        }
        return server;
    }

    @Before
    public void setUp() throws IOException {
        server();
        // API logging is off by default; the sign-up test turns it back on to see logs arrive.
        LogHandler.setCallApiLogStatus(false);
        // The rows are static, so an earlier test's contacts would otherwise leak into this one.
        Contacts.rows.clear();
    }

    @Test
    public void signUpVerifiesEmailThenSmsAndOpensAnEmptyWallet() {
        // Turned on so the final wait can see the app's log entries reach the server.
        LogHandler.setCallApiLogStatus(true);
        String phone = phone(), email = "ann" + phone + "@example.com";
        Dashboard.handle_intent(app, new Intent(Intent.ACTION_VIEW, Uri.parse("cylenex://sdk/wallet")), 0.8, Gravity.BOTTOM);
        // The dashboard started by the deep link has no stored session, so it starts the login
        // screen.
        Dashboard noSession = open(Dashboard.class, shadowOf(app).getNextStartedActivity());
        Login login = open(Login.class, next(noSession));
        click(login, R.id.register_tv);
        Signup signup = open(Signup.class, next(login));
        type(signup, R.id.mobile_et, phone);
        type(signup, R.id.firstname_et, "Ann");
        type(signup, R.id.lastname_et, "Lee");
        type(signup, R.id.email_et, email);
        type(signup, R.id.password_et, PASSWORD);
        ((CheckBox) signup.findViewById(R.id.checkBox1)).setChecked(true);
        click(signup, R.id.signup_btn);

        // await rather than next: the email step opens only after the server answers the sign-up
        // request.
        Email_otp_verification emailStep = open(Email_otp_verification.class, await(signup));
        String firstOtp = server.lastOtp(email);
        // Moves the main looper's clock five minutes ahead before the resend click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(emailStep, R.id.resend_otp);
        // The resend must issue a new code; the old one is then typed and must be refused.
        waitFor(() -> !firstOtp.equals(server.lastOtp(email)));
        type(emailStep, R.id.otp_view, firstOtp);
        awaitToast("Invalid OTP");
        // Only the newest code is accepted, and accepting it moves on to the SMS step.
        type(emailStep, R.id.otp_view, server.lastOtp(email));

        OTPActivity smsStep = open(OTPActivity.class, await(emailStep));
        // On the sign-up path the step progress bar is shown, unlike the login path checked in
        // SignInScreensTest.
        assertEquals(View.VISIBLE, smsStep.findViewById(R.id.your_state_progress_bar_id).getVisibility());
        String firstSms = server.lastOtp(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(smsStep, R.id.resend_otp);
        waitFor(() -> !firstSms.equals(server.lastOtp(phone)));
        type(smsStep, R.id.otp_view, server.lastOtp(phone));

        Dashboard wallet = open(Dashboard.class, await(smsStep));
        // A brand-new wallet shows a zero balance once the balance request returns.
        waitFor(() -> "$ 0.00".equals(text(wallet, R.id.amount_tv)));
        // Verifying the phone stores it under the mobile preference.
        assertEquals(phone, Sharedpreference.getPreferenceValue(app, "mobile", ""));
        waitFor(() -> !server.logs().isEmpty());
    }

    @Test
    public void loginGoesToTheSmsStepOrWhereTheServerSends() {
        // Stage 2 means the phone is verified, so a correct password leads to the SMS step.
        String[] ann = user("Ann", 2, null);
        Intent wrong = login(ann[0], "abc1@wrong");
        // A wrong password starts no screen: login returns null, and a toast explains why.
        assertEquals(null, wrong);
        awaitToast("Incorrect password");

        OTPActivity smsStep = open(OTPActivity.class, login(ann[0], PASSWORD));
        type(smsStep, R.id.otp_view, server.lastOtp(ann[0]));
        Dashboard wallet = open(Dashboard.class, await(smsStep));
        waitFor(() -> "$ 0.00".equals(text(wallet, R.id.amount_tv)));

        // Stage 0 means the email is not yet verified, so login sends the user to the email step
        // and carries the stored address.
        String[] bob = user("Bob", 0, null);
        Intent emailPending = login(bob[0], PASSWORD);
        assertEquals(Email_otp_verification.class.getName(), emailPending.getComponent().getClassName());
        assertEquals(bob[1], emailPending.getStringExtra("email"));

        // Stage 1 means the email is verified but the phone is not, so login opens the SMS step.
        String[] cat = user("Cat", 1, null);
        assertEquals(OTPActivity.class.getName(), login(cat[0], PASSWORD).getComponent().getClassName());

        String stranger = phone();
        // An unknown number goes to sign-up, with the typed phone and country code 1 passed along.
        Intent unknown = login(stranger, PASSWORD);
        assertEquals(Signup.class.getName(), unknown.getComponent().getClassName());
        assertEquals(stranger, unknown.getStringExtra("phone"));
        assertEquals("1", unknown.getStringExtra("ccode"));
    }

    @Test
    public void forgottenPasswordIsResetThroughAnSmsOtp() {
        String[] ann = user("Ann", 2, null);
        Login login = open(Login.class, new Intent(app, Login.class));
        click(login, R.id.forgor_password_text);
        activity_forgot_password forgot = open(activity_forgot_password.class, next(login));
        type(forgot, R.id.mobile_et, ann[0]);
        click(forgot, R.id.send_otp_button);
        // The forgot screen opens the verify step only once the server has sent the SMS code.
        verify_otp verify = open(verify_otp.class, await(forgot));
        type(verify, R.id.otp_view, server.lastOtp(ann[0]));
        reset_password reset = open(reset_password.class, await(verify));
        type(reset, R.id.password_et, "new1@word");
        type(reset, R.id.confirm_password_et, "new1@word");
        click(reset, R.id.reset_button);
        // A successful reset returns to the login screen.
        assertEquals(Login.class.getName(), await(reset).getComponent().getClassName());

        // The old password must now be refused, while the new one reaches the SMS step.
        assertEquals(null, login(ann[0], PASSWORD));
        awaitToast("Incorrect password");
        assertEquals(OTPActivity.class.getName(), login(ann[0], "new1@word").getComponent().getClassName());
    }

    @Test
    public void registrationVerifiesTheAccountThenPlusMinusAndAddBankOpenTheirScreens() {
        // Stage 2 has a session but no KYC, so the plus button opens Registration with key
        // add_money.
        signIn(user("Ann", 2, null));
        Dashboard wallet = open(Dashboard.class, new Intent(app, Dashboard.class).putExtra("class_name", "wallet"));
        click(wallet, R.id.plus_layout);
        Intent toRegistration = await(wallet);
        assertEquals("add_money", toRegistration.getStringExtra("key"));
        Registration registration = open(Registration.class, toRegistration);
        type(registration, R.id.address1_et, "1 Main St");
        type(registration, R.id.state_et, "ny");
        type(registration, R.id.city_et, "New York");
        type(registration, R.id.postal_et, "10001");
        type(registration, R.id.dob_et, "31-01-1990");
        type(registration, R.id.ssn_et, "1234");
        // Once the server accepts the details, Registration goes on to AddMoney.
        click(registration, R.id.register_btn);
        assertEquals(AddMoney.class.getName(), await(registration).getComponent().getClassName());

        // The user is now registered, so minus opens Withdraw directly.
        click(wallet, R.id.minus_layout);
        assertEquals(Withdraw.class.getName(), await(wallet).getComponent().getClassName());
        // Adding a bank needs the Link token the dashboard fetches and stores as plaidtoken.
        // Waiting for that token keeps the click from racing the request.
        waitFor(() -> !Sharedpreference.getPreferenceValue(app, "plaidtoken", "").isEmpty());
        click(wallet, R.id.add_bank_account_layout);
        // The click starts LoadingActivity, Link's first screen.
        assertEquals(LoadingActivity.class.getName(), await(wallet).getComponent().getClassName());
    }

    @Test
    public void dashboardLinksABankThroughLinkAndDeletesIt() throws IOException {
        // Stage 3 with null funds gives a verified user with no bank linked yet.
        signIn(user("Ann", 3, null));
        // A local Link server whose address replaces Link's base URL for this test only. The
        // finally block stops it and clears the setting even if an assertion fails.
        LinkServer linkServer = new LinkServer(0);
        System.setProperty(Config.BASE_URL_SETTING, linkServer.baseUrl());
        try {
            Dashboard wallet = open(Dashboard.class, new Intent(app, Dashboard.class).putExtra("class_name", "wallet"));
            waitFor(() -> "$ 0.00".equals(text(wallet, R.id.amount_tv))
                    && !Sharedpreference.getPreferenceValue(app, "plaidtoken", "").isEmpty());
            click(wallet, R.id.add_bank_account_layout);
            // The Link request is queued only after the token is known. Peek until it appears,
            // then consume it.
            waitFor(() -> shadowOf(wallet).peekNextStartedActivityForResult() != null);
            IntentForResult request = shadowOf(wallet).getNextStartedActivityForResult();
            // Picks the institution on the Link page and feeds Link's result back to the
            // dashboard.
            chooseInLink(request.intent, "Gingham Savings Bank", wallet);

            // The dashboard lists the linked account once the server answers.
            waitFor(() -> rows(wallet, R.id.bank_list) == 1);
            assertEquals("Gingham Savings Bank", text(row(wallet, R.id.bank_list, 0), R.id.bank_name_tv));
            assertEquals("savings", text(row(wallet, R.id.bank_list, 0), R.id.account_type_tv));
            // Opens the row's popup menu.
            row(wallet, R.id.bank_list, 0).findViewById(R.id.menu_icon).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Calls the popup's item listener directly with the first item, the one whose toast
            // confirms removal.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
            awaitToast("Bank account removed");
            waitFor(() -> rows(wallet, R.id.bank_list) == 0);
        } finally {
            linkServer.stop();
            System.clearProperty(Config.BASE_URL_SETTING);
        }
    }

    @Test
    public void addMoneyRaisesTheBalanceAndWithdrawLowersIt() {
        // Stage 3 with empty funds links Test Bank but moves no money, so the balance starts at
        // zero.
        signIn(user("Ann", 3, ""));
        // Kept as a controller so that pause and resume can later make the dashboard show a fresh
        // balance.
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class,
                new Intent(app, Dashboard.class).putExtra("class_name", "wallet")).setup();
        Dashboard wallet = controller.get();
        waitFor(() -> "$ 0.00".equals(text(wallet, R.id.amount_tv)));

        click(wallet, R.id.plus_layout);
        AddMoney add = open(AddMoney.class, await(wallet));
        // The amount is typed as whole dollars and echoed back with two decimals.
        selfTransfer(add, "25", "$25.00 added to your wallet");
        // After the pause and resume, the dashboard must show the new balance of 25.
        controller.pause().resume();
        waitFor(() -> "$ 25.00".equals(text(wallet, R.id.amount_tv)));

        click(wallet, R.id.minus_layout);
        Withdraw withdraw = open(Withdraw.class, await(wallet));
        waitFor(() -> "Wallet Balance: $25.00".equals(text(withdraw, R.id.wallet_tv)));
        // 30 exceeds the 25 in the wallet. The server refuses, and the screen stays open for
        // another try.
        selfTransfer(withdraw, "30", "Insufficient balance: $25.00 in your wallet");
        assertFalse(withdraw.isFinishing());
        selfTransfer(withdraw, "10", "$10.00 sent to Test Bank");
        controller.pause().resume();
        // 25 − 10 leaves 15.
        waitFor(() -> "$ 15.00".equals(text(wallet, R.id.amount_tv)));
    }

    @Test
    public void leavingTheWalletTabBeforeItsBalanceAnswersShowsNothingAfterwards() throws InterruptedException {
        signIn(user("Ann", 2, null));
        // Replaces the session token with one the server never issued, before the screen sends its
        // balance request.
        Sharedpreference.onStorePreference(app, "token", "expired-session");
        // The server holds its answer until the screen is gone.
        synchronized (server) {
            ActivityController<DashboardEightyPercentScreen> screen = Robolectric.buildActivity(DashboardEightyPercentScreen.class).setup();
            // Gives the screen's request a second to reach the server while the screen is still
            // alive.
            Thread.sleep(1000);
            screen.pause().stop().destroy();
        }
        // After the lock is released, waits a second for the answer, then runs whatever it posted
        // to the main looper; none of it may toast.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void deletingTheChosenBankLeavesNoBankToSendTo() {
        // The same steps run on both screens, each with a fresh user, because the previous round
        // deleted its bank.
        for (Class<? extends Activity> screenClass : List.of(AddMoney.class, Withdraw.class)) {
            signIn(user("Ann", 3, ""));
            Activity screen = open(screenClass, new Intent(app, screenClass));
            waitFor(() -> rows(screen, R.id.bank_list) == 1);
            // Selects the bank before deleting it, so the screen must drop the selection along
            // with the row.
            row(screen, R.id.bank_list, 0).findViewById(R.id.selection_icon).performClick();
            row(screen, R.id.bank_list, 0).findViewById(R.id.menu_icon).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
            waitFor(() -> rows(screen, R.id.bank_list) == 0);
            type(screen, R.id.amount_et, "5");
            click(screen, R.id.proceed_btn);
            // With the chosen bank gone, proceed must stop at the bank check. The assertion
            // message names the screen that failed.
            assertEquals(screenClass.getSimpleName(), "Please Select Bank", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void payingByNumberRecentPartnerOrContactMovesTheMoneyAndARequestIsPaidByItsId() {
        // The first user starts with 100 in funds, the second is verified and later pays a
        // request, and the third has only a session and is reached as a contact.
        String[] ann = user("Ann", 3, "100"), bob = user("Bob", 3, null), cat = user("Cat", 2, null);
        // Contact numbers carry the +1 prefix, with and without a space, and the payer's own
        // number is listed too.
        Contacts.rows.add(new String[]{"Cat Lee", "+1 " + cat[0]});
        Contacts.rows.add(new String[]{"Ann Test", "+1" + ann[0]});
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // read these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signIn(ann);

        Dashboard.handle_intent(app, new Intent(Intent.ACTION_VIEW, Uri.parse("cylenex://sdk/payment")), 0.8, Gravity.BOTTOM);
        // The dashboard started by the deep link forwards to the payment screen.
        Dashboard forward = open(Dashboard.class, shadowOf(app).getNextStartedActivity());
        Payment_Activity byNumber = open(Payment_Activity.class, next(forward));
        click(byNumber, R.id.register_tv);
        type(byNumber, R.id.phone_number_edt, bob[0]);
        pay(byNumber, "10");

        Payment_Activity recent = open(Payment_Activity.class, payment());
        // After one payment, the only recent partner is the second user; tapping that row picks
        // them as recipient.
        waitFor(() -> rows(recent, R.id.recent_transaction_list) == 1);
        row(recent, R.id.recent_transaction_list, 0).findViewById(R.id.selected_layout).performClick();
        pay(recent, "5");

        Payment_Activity byContact = open(Payment_Activity.class, payment());
        click(byContact, R.id.contacts_et);
        // The contacts field starts contact_search for a result. The test runs that screen itself
        // and hands its result back to the payment screen.
        IntentForResult search = shadowOf(byContact).getNextStartedActivityForResult();
        contact_search contacts = open(contact_search.class, search.intent);
        // Only the third user's contact name contains "cat", so row 0 is that contact.
        type(contacts, R.id.contacts_et, "cat");
        row(contacts, R.id.recent_transaction_list, 0).findViewById(R.id.selected_layout).performClick();
        shadowOf(byContact).receiveResult(search.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        Dashboard annWallet = open(Dashboard.class, pay(byContact, "7"));
        // 100 − 10 − 5 − 7 = 78.
        waitFor(() -> "$ 78.00".equals(text(annWallet, R.id.amount_tv)));

        // With an appid, the payment request is shared as a view Intent, and await(asking) returns
        // it; its text query holds a link with the request id.
        Payment_Activity asking = open(Payment_Activity.class, payment().putExtra("appid", "com.whatsapp"));
        click(asking, R.id.request_layout);
        click(asking, R.id.register_tv);
        type(asking, R.id.phone_number_edt, bob[0]);
        type(asking, R.id.amount_et, "12");
        click(asking, R.id.proceed_btn);
        awaitToast("Request successful");
        String text = await(asking).getData().getQueryParameter("text");
        // The request id is the word after payment/ in the shared text.
        Matcher id = Pattern.compile("payment/(\\w+)").matcher(text);
        assertTrue(text, id.find());

        signIn(bob);
        // The second user opens the request link; the payment screen loads the request and shows
        // proceed once it has.
        Dashboard.handle_intent(app, new Intent(Intent.ACTION_VIEW, Uri.parse("cylenex://sdk/payment/" + id.group(1))), 0.8, Gravity.BOTTOM);
        Payment_Activity paying = open(Payment_Activity.class, next(open(Dashboard.class, shadowOf(app).getNextStartedActivity())));
        waitFor(() -> paying.findViewById(R.id.proceed_btn).getVisibility() == View.VISIBLE);
        assertEquals("12.00", text(paying, R.id.amount_et));
        click(paying, R.id.proceed_btn);
        awaitToast("Payment Successful");
        // After paying, the screen's next Intent carries the requester's number with country code
        // 1 in front.
        assertEquals("1" + ann[0], await(paying).getData().getQueryParameter("phone"));
        // The second user received 10 + 5 and paid 12, leaving 3. The first has 78 + 12 = 90, and
        // the third received 7.
        assertBalance(bob, "$ 3.00");
        assertBalance(ann, "$ 90.00");
        assertBalance(cat, "$ 7.00");
    }

    @Test
    public void transactionsListSentAndReceivedRowsWithTheirStatus() throws IOException {
        String[] ann = user("Ann", 3, "50"), bob = user("Bob", 2, null);
        // Built directly through the API: the first user sends 20 to the second, and the second
        // asks the first for 5.
        call("POST", "backend/transfer", ann[2], "from", ann[0], "to", "+1" + bob[0], "value", "20", "type", "P2P",
                "transactionId", "", "appId", "");
        call("POST", "backend/request/payment", bob[2], "from", bob[0], "to", "+1" + ann[0], "value", "5", "appId", "");

        signIn(ann);
        Dashboard wallet = open(Dashboard.class, new Intent(app, Dashboard.class).putExtra("class_name", "wallet"));
        click(wallet, R.id.transaction_layout);
        Transaction_Activity annList = open(Transaction_Activity.class, next(wallet));
        // Three rows, newest first: the pending request for 5, the transfer of 20, and the 50
        // funded from Test Bank. Only the pending row shows its cancel control.
        waitFor(() -> rows(annList, R.id.transaction_list) == 3);
        assertRow(annList, 0, "Bob Test", "Money Sent", "- $ 5.00", "pending", View.VISIBLE);
        assertRow(annList, 1, "Bob Test", "Money Sent", "- $ 20.00", "processed", View.GONE);
        assertRow(annList, 2, "Test Bank", "Money Received", "+ $ 50.00", "processed", View.GONE);

        signIn(bob);
        Transaction_Activity bobList = open(Transaction_Activity.class,
                new Intent(app, Transaction_Activity.class).putExtra("class_name", "transactions"));
        waitFor(() -> rows(bobList, R.id.transaction_list) == 2);
        // Row 1 is the 20 received; row 0, the request, is not checked here.
        assertRow(bobList, 1, "Ann Test", "Money Received", "+ $ 20.00", "processed", View.GONE);
    }

    // ---- the app's screens

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the Intent names the expected screen, then builds that screen through to
        // resumed and visible.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Consumes the oldest started Intent; null when there is none.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next screen [from] starts once the server has answered. */
    private static Intent await(Activity from) {
        // Peeks without consuming, so polling does not lose the Intent; next then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private Intent payment() {
        return new Intent(app, Payment_Activity.class).putExtra("class_name", "payment");
    }

    /** Types phone and password into a fresh login screen; the screen it opens, or null with a toast. */
    private Intent login(String phone, String password) {
        // Cleared first so that a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        Login login = open(Login.class, new Intent(app, Login.class).putExtra("class_name", "wallet"));
        type(login, R.id.mobile_et, phone);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        // Success starts a screen and failure only toasts, so either one ends the wait; next then
        // returns null in the toast case.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return next(login);
    }

    /** Picks the first bank, enters the amount and waits for the server's message. */
    private static void selfTransfer(Activity screen, String amount, String message) {
        // A stage 3 fixture user with funds has exactly one bank, Test Bank.
        waitFor(() -> rows(screen, R.id.bank_list) == 1);
        row(screen, R.id.bank_list, 0).findViewById(R.id.selection_icon).performClick();
        type(screen, R.id.amount_et, amount);
        click(screen, R.id.proceed_btn);
        awaitToast(message);
    }

    /** Pays the chosen recipient; the wallet screen the payment screen then opens. */
    private static Intent pay(Activity screen, String amount) {
        ShadowToast.reset();
        // Proceed is visible only once a recipient is chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.proceed_btn).getVisibility());
        type(screen, R.id.amount_et, amount);
        click(screen, R.id.proceed_btn);
        awaitToast("Payment Successful");
        Intent wallet = await(screen);
        // A successful payment returns to the dashboard on its wallet tab.
        assertEquals("wallet", wallet.getStringExtra("class_name"));
        return wallet;
    }

    private void assertBalance(String[] user, String balance) {
        signIn(user);
        Dashboard wallet = open(Dashboard.class, new Intent(app, Dashboard.class).putExtra("class_name", "wallet"));
        waitFor(() -> balance.equals(text(wallet, R.id.amount_tv)));
    }

    /**
     * cancel is the expected visibility of the row's cancel control.
     */
    private static void assertRow(Activity screen, int index, String name, String type, String amount, String status, int cancel) {
        View row = row(screen, R.id.transaction_list, index);
        assertEquals(name, text(row, R.id.name));
        assertEquals(type, text(row, R.id.type_tv));
        assertEquals(amount, text(row, R.id.amount_tv));
        assertEquals(status, text(row, R.id.txnStatus));
        assertEquals(cancel, row.findViewById(R.id.txncancel).getVisibility());
    }

    /** Runs the link page for the wallet's Link request, chooses [institution] and returns the result. */
    private static void chooseInLink(Intent request, String institution, Activity caller) throws IOException {
        // Link's loading screen reads the request and starts the web view screen.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, request).setup().get();
        LinkWebViewActivity link = Robolectric.buildActivity(LinkWebViewActivity.class, next(loading)).setup().get();
        View progressBar = link.findViewById(com.pelleza.link_sdk_web.R.id.root_progress_bar);
        // The web view is the first child of the progress bar's parent.
        WebView webView = (WebView) ((ViewGroup) progressBar.getParent()).getChildAt(0);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        String page;
        // The page is fetched over HTTP outside the web view, so its institution links can be
        // read.
        try (InputStream in = new URL(pageUrl).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches the anchor whose text is exactly the institution; its href still has
        // HTML-escaped ampersands, undone below.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(institution) + "</a>").matcher(page);
        assertTrue(page, m.find());
        HttpURLConnection select = (HttpURLConnection) URI.create(pageUrl).resolve(m.group(1).replace("&amp;", "&")).toURL().openConnection();
        // The redirect is read rather than followed: its Location header is the callback the web
        // view would load.
        select.setInstanceFollowRedirects(false);
        assertEquals(302, select.getResponseCode());
        // Hands the callback to the web view's client as if the page had navigated, which must
        // make Link finish with its result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, select.getHeaderField("Location"));
        assertTrue(link.isFinishing());
        // Delivers Link's result to the caller as an activity result for the original request.
        shadowOf(caller).receiveResult(request, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(Activity screen, int list) {
        // A list that has no adapter yet counts as empty.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(Activity screen, int list, int index) {
        RecyclerView recycler = screen.findViewById(list);
        // RecyclerView creates row views only during layout. Measuring and laying it out at 480 by
        // 800 binds the rows that fit, so getChildAt can return them.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.getChildAt(index);
    }

    private static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Volley answers on the main looper: idle it until [condition] holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Runs up to 1000 rounds of idle plus a 10 ms sleep, about ten seconds in all. The sleeps
        // let network threads finish answers that are then delivered on the main looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a timeout fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    // ---- users made through the server's API

    private static String phone() {
        // Adds the incremented counter to a fixed base, so the first call returns 2025550001.
        return String.valueOf(2025550000L + ++users);
    }

    /**
     * A user at [stage]: 0 signed up, 1 email verified, 2 phone verified (a session), 3 KYC
     * verified. With [funds], stage 3 also links "Test Bank" and adds funds from it unless empty.
     * Returns phone, email, token, id.
     */
    private static String[] user(String name, int stage, String funds) {
        try {
            String phone = phone(), email = name.toLowerCase() + phone + "@example.com";
            // Registration sends an email code that lastOtp can read back.
            call("POST", "backend/register", null, "phone", phone, "phoneCode", "1", "firstName", name,
                    "lastName", "Test", "appType", "sdk", "email", email, "password", PASSWORD);
            // Each stage stops after its step; stages 0 and 1 have no session, so token and id are
            // null.
            if (stage == 0) return new String[]{phone, email, null, null};
            call("POST", "backend/email/verify", null, "email", email, "otp", server.lastOtp(email));
            if (stage == 1) return new String[]{phone, email, null, null};
            // Verifying the phone returns the session token and user id.
            JsonObject session = call("POST", "backend/verify", null, "phone", phone, "otp", server.lastOtp(phone));
            String token = session.get("token").getAsString(), id = session.get("userId").getAsString();
            if (stage == 3) {
                // The KYC fields go nested under data.
                JsonObject kyc = new JsonObject();
                JsonObject data = body("type", "personal", "address1", "1 Main St", "city", "Austin", "state", "TX",
                        "postalCode", "73301", "dateOfBirth", "1990-01-31", "ssn", "1234");
                kyc.add("data", data);
                send("POST", "backend/users/dwolla", token, kyc);
            }
            // Any non-null funds links Test Bank, and an empty string links it without moving
            // money.
            if (funds != null) {
                // The public token and account id are built from the phone, so they are unique per
                // user.
                String source = call("POST", "payment/processor_token", token, "public_token", "public-" + phone,
                        "accountId", "ins_2-checking-" + phone, "userId", id, "name", "Test Bank").get("fundingSourceId").getAsString();
                if (!funds.isEmpty()) {
                    call("POST", "payment/selftransfer", token, "userId", id, "value", funds, "type", "bank",
                            "fundingSourceId", source);
                }
            }
            return new String[]{phone, email, token, id};
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void signIn(String[] user) {
        // Writes the preferences the app reads as its session; for stage 0 or 1 users the token
        // and id are null.
        Sharedpreference.onStorePreference(app, "token", user[2]);
        Sharedpreference.onStorePreference(app, "id", user[3]);
        Sharedpreference.onStorePreference(app, "mobile", user[0]);
    }

    private static JsonObject body(String... pairs) {
        JsonObject o = new JsonObject();
        // Arguments alternate between name and value, so their count must be even.
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    private static JsonObject call(String method, String path, String token, String... pairs) throws IOException {
        return send(method, path, token, body(pairs));
    }

    private static JsonObject send(String method, String path, String token, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The session goes in a header named token and is left out for calls without one.
        if (token != null) c.setRequestProperty("token", token);
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Every fixture call must answer 200; on failure the assertion message shows the request
        // body.
        assertEquals(body.toString(), 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // Every response must parse as a JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
