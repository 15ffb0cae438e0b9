/*
 * Shows the same three-tab dashboard as Dashboard1 from a separate layout, and always opens on the
 * wallet tab. It reads only the stored mobile number, wires the end-side drawer and the privacy
 * link, and swaps a new fragment into the container on each tab click. unselectedTab resets the
 * tab bar before the chosen tab is highlighted. It reads no intent extras, makes no network calls
 * and does not resize its window in code.
 */
package com.cylenex.cylenex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.cylenex.cylenex.Fragments.PaymentFragment;
import com.cylenex.cylenex.Fragments.TransactionFragment;
import com.cylenex.cylenex.Fragments.WalletFragment;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import d.b.a.a.c_2;

public class DashboardEightyPercentScreen extends AppCompatActivity {

    /**
     * The tab views are looked up once in onCreate and then reused by the click listeners and
     * unselectedTab.
     */
    AppCompatImageView wallet_icon, payments_icon, transactions_icon, menu_icon;
    LinearLayout wallet_layout, payments_layout, transactions_layout;
    CustomFontTextView wallet_tv, payments_tv, transactions_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_eighty_percent_screen);
        c_2.b(this);

        wallet_icon = findViewById(R.id.wallet_icon);
        payments_icon = findViewById(R.id.payments_icon);
        transactions_icon = findViewById(R.id.transactions_icon);

        wallet_layout = findViewById(R.id.wallet_layout);
        payments_layout = findViewById(R.id.payments_layout);
        transactions_layout = findViewById(R.id.transaction_layout);

        wallet_tv = findViewById(R.id.wallet_tv);
        payments_tv = findViewById(R.id.payments_tv);
        transactions_tv = findViewById(R.id.transactions_tv);

        menu_icon = findViewById(R.id.menu_img);

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        AppCompatTextView version_subtitle = navigationView.findViewById(R.id.version_subtitle);
        AppCompatTextView phone_subtitle = navigationView.findViewById(R.id.phone_subtitle);
        AppCompatTextView privacy_text = navigationView.findViewById(R.id.privacy_text);

        // This is an empty string when no number is stored.
        String mobileNo = Sharedpreference.getPreferenceValue(DashboardEightyPercentScreen.this, "mobile", "");
        phone_subtitle.setText(mobileNo);

        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page through ACTION_VIEW.
                Uri uri = Uri.parse("https://app.example/privacypolicy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is attached to the END edge; each tap toggles it open or closed.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });
        // Wallet is the fixed starting tab. Only its icon and label are set here, so the other two
        // tabs keep the look the layout gives them.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new WalletFragment()).commit();
        wallet_icon.setImageResource(R.drawable.wallet_icon);
        wallet_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.selected_color));

        wallet_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new WalletFragment()).commit();
                unselectedTab();
                wallet_icon.setImageResource(R.drawable.wallet_icon);
                wallet_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.selected_color));

            }
        });
        payments_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment fragment gets no arguments here, unlike in Dashboard1.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new PaymentFragment()).commit();
                unselectedTab();
                payments_icon.setImageResource(R.drawable.payment_green);
                payments_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.selected_color));
            }
        });
        transactions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new TransactionFragment()).commit();
                unselectedTab();
                transactions_icon.setImageResource(R.drawable.transaction_green);
                transactions_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.selected_color));
            }
        });
    }

    /**
     * Resets all three tabs to their unselected drawables and color. Each click listener calls it
     * after replacing the fragment and before highlighting its own tab.
     */
    private void unselectedTab() {

        wallet_icon.setImageResource(R.drawable.wallet_black);
        wallet_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.unselected_color));

        payments_icon.setImageResource(R.drawable.payment_black);
        payments_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.unselected_color));

        transactions_icon.setImageResource(R.drawable.transactions_black);
        transactions_tv.setTextColor(ContextCompat.getColor(DashboardEightyPercentScreen.this, R.color.unselected_color));
    }
}
