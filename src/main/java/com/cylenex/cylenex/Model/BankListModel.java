/*
 * Holds one bank account entry as nine string fields plus an int selection value, filled by the
 * all-argument constructor and read or replaced through paired getters and setters. Gson maps it
 * to and from JSON: four fields have explicit keys and the rest use their field names. Nothing is
 * validated or defaulted, so a string the JSON lacks stays null.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

public class BankListModel {
    public BankListModel(String id, String status, String type, String bankAccountType, String name, String created, String removed, String fingerprint, String default_, int selection) {
        this.id = id;
        this.status = status;
        this.type = type;
        this.bankAccountType = bankAccountType;
        this.name = name;
        this.created = created;
        this.removed = removed;
        this.fingerprint = fingerprint;
        this.default_=default_;
        this.selection = selection;
    }

    public String getBankAccountType() {
        return bankAccountType;
    }

    public String getCreated() {
        return created;
    }

    public String getDefault_() {
        return default_;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemoved() {
        return removed;
    }

    public int getSelection() {
        return selection;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setBankAccountType(String bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDefault_(String default_) {
        this.default_ = default_;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemoved(String removed) {
        this.removed = removed;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    @SerializedName("bankAccountType")
    private String bankAccountType;

    /**
     * These fields have no annotation, so Gson reads and writes each one under its Java field
     * name. Renaming any of them changes the JSON key it matches.
     */
    private String name;
    private String created;
    private String removed;
    private String fingerprint;
    /**
     * The JSON key for this field is default_, trailing underscore included.
     */
    private String default_;
    /**
     * This is a primitive int, so it reads as 0 rather than null when the JSON has no selection
     * key.
     */
    private int selection;
}
