/*
 * Lets the user pick a contact by name or by phone number and returns the choice to the caller as
 * phone and name extras with RESULT_OK. onCreate loads the named contacts once into
 * AllcontactsModels. Each edit in the visible search field then rebuilds contactsModels, the list
 * the adapter was given, by filtering that master copy. The searchby extra decides which search
 * field is shown. In number mode, a typed number that matches nothing is offered as a New Number
 * row, and only that row is checked for ten digits before it is returned.
 */
package com.cylenex.cylenex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.cylenex.Adapter.ContactAdapter;
import com.cylenex.cylenex.Model.ContactsModel;
import com.cylenex.cylenex.Utils.LogHandler;

import d.b.a.a.b_2;
import d.b.a.a.c_2;
import d.b.a.a.g_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class contact_search extends AppCompatActivity {

    RecyclerView recent_transaction_list;
    /**
     * Rows on screen; the adapter holds this same list, so every clear and add here is what it
     * shows after notifyDataSetChanged.
     */
    ArrayList<ContactsModel> contactsModels = new ArrayList<>();
    /**
     * Master copy filled once by getAllcontacts; the filters read it and never change it.
     */
    ArrayList<ContactsModel> AllcontactsModels = new ArrayList<>();
    ContactAdapter contactAdapter;
    int resId;
    LogHandler logHandler;
    AppCompatEditText contacts_et, edtPhoneNumber;
    AppCompatImageView back_button;
    String searchtype;
    CardView phone_card;
    /**
     * True after a number-mode filter that found no contact, meaning row 0, if there is one, is
     * the typed number and not a real contact.
     */
    Boolean number_not_available = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        // set up the contacts library with this context
        c_2.b(this);
        recent_transaction_list = findViewById(R.id.recent_transaction_list);
        contacts_et = findViewById(R.id.contacts_et);
        back_button = findViewById(R.id.back_btn);
        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        phone_card = findViewById(R.id.phone_num_card);

        Dashboard.screen_height_position_change(this);
        logHandler = new LogHandler(this);

        // searchby defaults to name; any value containing name shows the name field, and anything
        // else shows the phone card instead.
        searchtype = getIntent().getExtras().getString("searchby", "name");
        if (searchtype.contains("name")) {
            phone_card.setVisibility(View.GONE);
            contacts_et.setVisibility(View.VISIBLE);
            showSoftKeyboard(contacts_et);
        } else {
            phone_card.setVisibility(View.VISIBLE);
            contacts_et.setVisibility(View.GONE);
            showSoftKeyboard(edtPhoneNumber);
        }

        // Must run before the first getContactList call, which filters the list this fills.
        getAllcontacts();
        contactAdapter = new ContactAdapter(this, contactsModels);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recent_transaction_list.setLayoutManager(mLayoutManager);
        recent_transaction_list.setAdapter(contactAdapter);

        resId = R.anim.layout_animation_up_to_down;
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, resId);
        recent_transaction_list.setLayoutAnimation(animation);
        // An empty search matches every name because contains("") is true, so the screen opens
        // listing all loaded contacts in either mode.
        getContactList("", 0);
        contactAdapter.notifyDataSetChanged();

        contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
            @Override
            public void onItemClick(View view, int position, String status, String txnid) {
                // Only the New Number row is validated; matches needs the whole string to be ten
                // digits, so 98765 is rejected and 9876543210 passes.
                if (searchtype.contains("number") && position == 0 && number_not_available) {
                    Pattern pattern_mob = Pattern.compile("\\d{10}");
                    Matcher m_mob = pattern_mob.matcher(contactsModels.get(position).getPhone());
                    if (!m_mob.matches()) {
                        Toast.makeText(getApplicationContext(), "Phone Number not Valid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("phone", contactsModels.get(position).getPhone());
                intent.putExtra("name", contactsModels.get(position).getName());
                // The result carries the chosen row's phone and name; for the typed-number row the
                // name is New Number.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        contacts_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString().trim();
                // Mode 0 filters by name; the phone field's watcher below passes 1 to filter by
                // number.
                getContactList(searchStr, 0);
            }
        });

        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString().trim();
                getContactList(searchStr, 1);

            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // collects one entry per phone number of every contact that has a name, without duplicates
    private void getAllcontacts() {

        List<b_2> contactGroup = c_2.a().e();

        for (int i = 0; i < contactGroup.size(); i++) {
            logHandler.log(LogHandler.LogLevel.INFO, "display-------" + contactGroup.get(i).m() + "----");
            for (int j = 0; j < contactGroup.get(i).n().size(); j++) {
                // The name test sits inside the phone loop, so a contact with a null or empty name
                // adds nothing, however many numbers it has.
                if (contactGroup.get(i).m() != null && !contactGroup.get(i).m().equals("")) {
                    ContactsModel contactsModel = new ContactsModel(
                            ((g_2) contactGroup.get(i).n().get(j)).a(),
                            contactGroup.get(i).m(), 0);
                    this.AllcontactsModels.add(contactsModel);
                }
            }
        }
        // Duplicates are judged by ContactsModel's equals and hashCode, and the LinkedHashSet
        // keeps first-seen order when the list is refilled.
        LinkedHashSet<ContactsModel> hashSet = new LinkedHashSet<>();
        hashSet.addAll(this.AllcontactsModels);
        this.AllcontactsModels.clear();
        this.AllcontactsModels.addAll(hashSet);
        hashSet.clear();
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if focus was actually taken; SHOW_IMPLICIT lets the
        // system decline to show it.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Rebuilds contactsModels from the master list. With i 0, the lowercased search text is
     * matched against each trimmed, lowercased name; with i 1, against each trimmed, lowercased
     * phone. For example, typing 98 in number mode keeps every phone containing 98, and typing
     * 12345 with no match leaves a single New Number row holding 12345.
     */
    private void getContactList(String searchStr, int i) {
        recycleview_refresh();
        for (ContactsModel contactsModel : this.AllcontactsModels) {
            if (contactsModel.getName() != null && contactsModel.getName().trim().toLowerCase().contains(searchStr.toLowerCase()) && i == 0) {
                ContactsModel contacts = new ContactsModel(contactsModel.getPhone(), contactsModel.getName(), 0);
                contactsModels.add(contacts);
            } else {
                // The else branch is also entered in name mode when a name does not match, but the
                // i == 1 test limits phone matching to number mode.
                if (contactsModel.getPhone() != null && contactsModel.getPhone().trim().toLowerCase().contains(searchStr.toLowerCase()) && i == 1) {
                    ContactsModel contacts = new ContactsModel(contactsModel.getPhone(), contactsModel.getName(), 0);
                    contactsModels.add(contacts);
                }
            }
        }

        // The flag is also set for an empty search, where typenumber adds no row.
        if (i == 1 && contactsModels.size() == 0){
            typenumber(searchStr);
            number_not_available = true;
        }else{
            number_not_available = false;
        }

        runAnimationAgain();
        contactAdapter.notifyDataSetChanged();
    }

    private void recycleview_refresh() {
        contactsModels.clear();
        // Clears cached row views as well as the data, so the next layout binds every row afresh.
        recent_transaction_list.getRecycledViewPool().clear();
        contactAdapter.notifyDataSetChanged();
    }

    private void runAnimationAgain() {
        // Reloading and rescheduling the layout animation makes the rows replay it after every
        // filter, not only on first layout.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, resId);
        recent_transaction_list.setLayoutAnimation(animation);
        contactAdapter.notifyDataSetChanged();
        recent_transaction_list.scheduleLayoutAnimation();
    }

    private void typenumber(String searchStr) {
        // An empty search adds no row, which leaves the list empty.
        if (searchStr.length() > 0) {
            ContactsModel contacts = new ContactsModel(searchStr, "New Number", 0);
            contactsModels.add(contacts);
        }
    }

}
