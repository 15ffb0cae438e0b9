/*
 * Holds one contact's phone and name, which Gson maps under the keys phone and name. It also holds
 * an int selected value that has no annotation and so is serialized under its own field name.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

public class ContactsModel {

    @SerializedName("phone")
    private String phone;

    @SerializedName("name")
    private String name;

    /**
     * This is a primitive int, so it is 0, never null, when absent from the JSON.
     */
    private int selected;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getSelected() {
        return selected;
    }


    public ContactsModel(String phone, String name, int selected) {
        this.phone = phone;
        this.name = name;
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }


}
