/*
 * Robolectric tests for the signed-in wallet screens. Each test builds a screen, clicks its
 * buttons, then checks field errors, toasts, view visibility and which activity starts next.
 * Before every test, setup turns the log call off, brings up the shared stub server through
 * WalletJobsTest and stores a token and a mobile number. The helpers check that an intent targets
 * the expected screen before building it, read the next started intent, type into fields, read
 * field errors, and lay out a list so that its rows exist. The contact test registers
 * WalletJobsTest.Contacts as the contacts provider, with a single row.
 */
package com.cylenex.cylenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.Sharedpreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in wallet screens, each opened with the intent the app sends, and each form's own
 * checks. A session token is stored but no user id, so no screen asks the server for anything.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * The Robolectric application is the context for the stored preferences and for the
     * application-level record of started activities that some tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithoutUserId() throws java.io.IOException {
        // This runs first in setup, so every screen built later in the test sees the log call
        // already off.
        LogHandler.setCallApiLogStatus(false);
        // Starts or reuses the stub server kept by WalletJobsTest, which is where the declared
        // IOException can come from.
        WalletJobsTest.server();
        // A token but no user id is the state every screen in this class opens in.
        Sharedpreference.onStorePreference(app, "token", "session-token");
        // Dashboard shows this number in its phone subtitle, as the first test asserts.
        Sharedpreference.onStorePreference(app, "mobile", "5550100");
    }

    /**
     * Comparing the intent's component with the class catches an intent that points at the wrong
     * screen before that screen is built. The intent must be explicit, because a null component
     * throws here. setup() takes the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Removes and returns the next intent this activity started, or null when it started none,
     * which lets a test assert that a click opened nothing.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so the result can go straight into assertEquals or
     * assertNull.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out. Forcing an exact
     * 480x800 size attaches the first rows. getChildAt returns null when the list has fewer rows
     * than the index.
     */
    private static View row(Activity screen, int list, int index) {
        RecyclerView recycler = screen.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.getChildAt(index);
    }

    @Test
    public void walletLinkOpensTheWalletTabInAPartialWindow() {
        // handle_intent starts Dashboard from the application context, not from an activity, so
        // the intent is read from the application's shadow. The 0.8 and Gravity.BOTTOM arguments
        // ask for a window 80% of the screen height, anchored at the bottom.
        Dashboard.handle_intent(app, new Intent(Intent.ACTION_VIEW, Uri.parse("cylenex://sdk/wallet")), 0.8, Gravity.BOTTOM);
        Dashboard wallet = open(Dashboard.class, shadowOf(app).getNextStartedActivity());

        // The expected height is the display height times 0.8, cut to an int. For example, an 800
        // px display gives 640.
        assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * 0.8), wallet.getWindow().getAttributes().height);
        // The wallet tab is marked by its text colour, which is checked against selected_color.
        assertEquals(ContextCompat.getColor(app, R.color.selected_color), ((TextView) wallet.findViewById(R.id.wallet_tv)).getCurrentTextColor());
        assertEquals("5550100", ((TextView) wallet.findViewById(R.id.phone_subtitle)).getText().toString());
        // Clicking bank account opens the add-account form inside the same screen, so no new
        // activity is started.
        wallet.findViewById(R.id.bank_account_layout).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.add_bank_account_layout).getVisibility());
        assertNull(next(wallet));
    }

    @Test
    public void registrationChecksTheDateOfBirthFormat() {
        // The key extra add_money is the intent this screen is opened with from the add-money
        // path.
        Registration registration = open(Registration.class, new Intent(app, Registration.class).putExtra("key", "add_money"));
        type(registration, R.id.address1_et, "1 Main St");
        type(registration, R.id.state_et, "NY");
        type(registration, R.id.city_et, "New York");
        type(registration, R.id.postal_et, "10001");
        // Every other field holds a valid value and the date is given year first, so the date of
        // birth is the only field left to fail.
        type(registration, R.id.dob_et, "1990-01-31");
        type(registration, R.id.ssn_et, "1234");
        registration.findViewById(R.id.register_btn).performClick();
        assertEquals("Dob format should be DD-MM-YYYY", error(registration, R.id.dob_et));
    }

    @Test
    public void addMoneyAndWithdrawNeedAnAmountThenABank() {
        AddMoney add = open(AddMoney.class, new Intent(app, AddMoney.class));
        // With the amount empty, the click stops at the amount error. With an amount of 25 but no
        // bank chosen, it stops at the toast instead.
        add.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Enter Amount", error(add, R.id.amount_et));
        type(add, R.id.amount_et, "25");
        add.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());

        Withdraw withdraw = open(Withdraw.class, new Intent(app, Withdraw.class));
        withdraw.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Enter Amount", error(withdraw, R.id.amount_et));
        // Withdraw stops at the same amount error and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paymentNeedsAnAmountAndTakesATenDigitNumber() {
        Intent intent = new Intent(app, Payment_Activity.class).putExtra("class_name", "payment")
                .putExtra("transactionId", new String(""));
        Payment_Activity payment = open(Payment_Activity.class, intent);
        // No dialog appears when the payment screen opens.
        assertNull(ShadowDialog.getLatestDialog());

        payment.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Enter Amount", error(payment, R.id.amount_et));

        // The register link shows the phone-number card. The proceed button then stays hidden
        // while the number has 9 digits and appears at 10.
        payment.findViewById(R.id.register_tv).performClick();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.phone_num_card).getVisibility());
        type(payment, R.id.phone_number_edt, "555010999");
        assertEquals(View.GONE, payment.findViewById(R.id.proceed_btn).getVisibility());
        type(payment, R.id.phone_number_edt, "5550109999");
        assertEquals(View.VISIBLE, payment.findViewById(R.id.proceed_btn).getVisibility());
    }

    @Test
    public void contactSearchFindsDeviceContactsAndRejectsAShortNewNumber() {
        // rows is static and shared, so clearing it first keeps rows from other tests out of this
        // provider.
        WalletJobsTest.Contacts.rows.clear();
        WalletJobsTest.Contacts.rows.add(new String[]{"Ann Lee", "+1 555-010-0199"});
        // Registering the provider under ContactsContract.AUTHORITY makes contact queries return
        // the row added above.
        Robolectric.setupContentProvider(WalletJobsTest.Contacts.class, ContactsContract.AUTHORITY);
        Payment_Activity payment = open(Payment_Activity.class, new Intent(app, Payment_Activity.class).putExtra("class_name", "payment"));
        // Tapping the contacts field starts contact_search from the payment screen, so the intent
        // is taken from that activity's shadow.
        payment.findViewById(R.id.contacts_et).performClick();
        contact_search byName = open(contact_search.class, next(payment));

        // The lower-case query ann is expected to match Ann Lee, the first row.
        type(byName, R.id.contacts_et, "ann");
        row(byName, R.id.recent_transaction_list, 0).findViewById(R.id.selected_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(byName).getResultCode());
        // The phone number comes back exactly as stored, with its spaces and dashes.
        assertEquals("+1 555-010-0199", shadowOf(byName).getResultIntent().getStringExtra("phone"));

        // In number mode, the first row is for the typed number, and a 5-digit number is rejected
        // with a toast.
        contact_search byNumber = open(contact_search.class, new Intent(app, contact_search.class).putExtra("searchby", "number"));
        type(byNumber, R.id.phone_number_edt, "12345");
        row(byNumber, R.id.recent_transaction_list, 0).findViewById(R.id.selected_layout).performClick();
        assertEquals("Phone Number not Valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transactionsShowTheEmptyListAndItsWalletTab() {
        Transaction_Activity transactions = open(Transaction_Activity.class,
                new Intent(app, Transaction_Activity.class).putExtra("class_name", "transactions"));
        // With no transactions to list, the empty-list text is shown.
        assertEquals(View.VISIBLE, transactions.findViewById(R.id.empty_tv).getVisibility());

        // The wallet tab opens Dashboard with class_name set to wallet, and the transactions
        // screen finishes itself.
        transactions.findViewById(R.id.wallet_layout).performClick();
        Intent wallet = next(transactions);
        assertEquals(Dashboard.class.getName(), wallet.getComponent().getClassName());
        assertEquals("wallet", wallet.getStringExtra("class_name"));
        assertTrue(transactions.isFinishing());
    }

    @Test
    public void fragmentDashboardsShowTheirTabs() {
        // Opened with class_name payment, Dashboard1 shows the payment form, which applies the
        // same amount check as Payment_Activity.
        Dashboard1 dashboard = open(Dashboard1.class, new Intent(app, Dashboard1.class).putExtra("class_name", "payment"));
        dashboard.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Enter Amount", error(dashboard, R.id.amount_et));
        dashboard.findViewById(R.id.transaction_layout).performClick();
        // Idling the main looper runs the pending tab switch before the empty-list text is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.empty_tv).getVisibility());

        DashboardEightyPercentScreen screen = open(DashboardEightyPercentScreen.class, new Intent(app, DashboardEightyPercentScreen.class));
        // The 80% dashboard opens the add-account form in place, just as Dashboard does.
        screen.findViewById(R.id.bank_account_layout).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_bank_account_layout).getVisibility());
    }
}
