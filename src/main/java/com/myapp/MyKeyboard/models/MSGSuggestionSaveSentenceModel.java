package com.myapp.MyKeyboard.models;

/**
 * To hold last typed sentence per app [app1 - last typed sentence, app2 - last typed sentence]
 */
public class MSGSuggestionSaveSentenceModel {
    /**
     * Sentence and time are private with setters, while packageName is public. All three start as
     * null or 0 until set.
     */
    private String lastTypedSentence;
    private long timeStamp;
    public String packageName;

    public String getLastTypedSentence() {
        return lastTypedSentence;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setLastTypedSentence(String lastTypedSentence) {
        this.lastTypedSentence = lastTypedSentence;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
