/*
 * Holds one transaction as twelve string fields: record id, status, time, transaction id, sender
 * and recipient ids and names, currency, value and two type strings. Every field is a String,
 * including value and timestamp, so callers parse amounts and times themselves; no numeric or date
 * check happens here. The constructor and the paired getters and setters store and return values
 * unchanged.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.annotations.SerializedName;

public class TransactionModel {
    /**
     * All twelve parameters are Strings, so the compiler cannot catch two swapped arguments, such
     * as fromUserId and toUserId passed in the wrong order.
     */
    public TransactionModel(String _id, String txnStatus, String timestamp, String transactionId, String fromUserId, String toUserId, String fromUserName, String toUserName, String currencyType, String value, String type, String transcationType) {
        this._id = _id;
        this.txnStatus = txnStatus;
        this.timestamp = timestamp;
        this.transactionId = transactionId;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.fromUserName = fromUserName;
        this.toUserName = toUserName;
        this.currencyType = currencyType;
        this.value = value;
        this.type = type;
        this.transcationType = transcationType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTranscationType() {
        return transcationType;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String get_id() {
        return _id;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTranscationType(String transcationType) {
        this.transcationType = transcationType;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Only the first four fields carry explicit keys. Gson uses the field name for the rest, so
     * the last field's JSON key is exactly transcationType, and renaming that field would change
     * the JSON it reads and writes.
     */
    @SerializedName("_id")
    private String _id;

    @SerializedName("txnStatus")
    private String txnStatus;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("transactionId")
    private String transactionId;

    private String fromUserId;
    private String toUserId;
    private String fromUserName;
    private String toUserName;
    private String currencyType;
    /**
     * Held as text, not a number: an input of "10.50" stays the string "10.50" and is neither
     * parsed nor rounded here.
     */
    private String value;
    private String type;
    private String transcationType;
}
