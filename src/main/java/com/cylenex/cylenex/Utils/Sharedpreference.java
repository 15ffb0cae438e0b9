/*
 * Static helpers that read and write values in two private SharedPreferences files: the one named
 * by mpreference for general strings, and event_details for event strings and string sets. Each
 * call fetches the file from the given Context and stores it, and any editor, in a static field,
 * so those fields hold whatever the last call used. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.cylenex.cylenex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Sharedpreference {
    private static final String IS_FIRST_TIME_LAUNCH = "key", GCM_PREF_NAME = "badge";
    public static SharedPreferences.Editor editor;
    public static SharedPreferences sharedpreference;
    public static String mpreference = "preference";
    public static final String KEY_user_add_first_count  = "add_first_count";
    public static String edit = "edit_expense";
    public static String event_details = "event_details";
    public static SharedPreferences store_event;
    public static SharedPreferences.Editor store_event_edit;
    SharedPreferences Date_sharePref;
    SharedPreferences.Editor date_editor;

    /**
     * Writes the same file as onStorePreference, so a value stored by either is readable through
     * get_first_count or getPreferenceValue.
     */
    public static void add_first_count(Context context, String key, String value){
        sharedpreference=context.getSharedPreferences(mpreference,Context.MODE_PRIVATE);
        editor=sharedpreference.edit();
        editor.putString(key,value);
        editor.apply();
    }
    public static String get_first_count(Context context, String key, String defaultValue){
        sharedpreference=context.getSharedPreferences(mpreference,Context.MODE_PRIVATE);
        return sharedpreference.getString(key,defaultValue);
    }

    public static void onStorePreference(Context context, String key, String value){
        sharedpreference=context.getSharedPreferences(mpreference,Context.MODE_PRIVATE);
        editor=sharedpreference.edit();
        editor.putString(key,value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key holding a string set makes getString
     * throw ClassCastException.
     */
    public static String getPreferenceValue(Context context, String key, String defaultValue){
        sharedpreference=context.getSharedPreferences(mpreference,Context.MODE_PRIVATE);
        return sharedpreference.getString(key,defaultValue);
    }

    /**
     * Removes every key in the general file, including those written through add_first_count; the
     * event_details file is untouched.
     */
    public static void onDeleteAllValues(Context context) {
        sharedpreference = context.getSharedPreferences(mpreference, Context.MODE_PRIVATE);
        editor = sharedpreference.edit();
        editor.clear();
        editor.apply();
    }

    public static void onStoreEventDetails(Context context, String key, String value) {
        store_event = context.getSharedPreferences(event_details, Context.MODE_PRIVATE);
        store_event_edit = store_event.edit();
        store_event_edit.putString(key, value);
        store_event_edit.apply();
    }
    public static void onStoreEventDetailsArray(Context context, String key, Set<String> value) {
        store_event = context.getSharedPreferences(event_details, Context.MODE_PRIVATE);
        store_event_edit = store_event.edit();
        store_event_edit.putStringSet(key, value);
        store_event_edit.apply();
    }
    public static String getEventDetails(Context context, String key,String defaultValue) {
        store_event = context.getSharedPreferences(event_details, Context.MODE_PRIVATE);
        return store_event.getString(key,defaultValue);
    }
    /**
     * Returns defaultValue when the key is missing; the returned set belongs to SharedPreferences
     * and should not be modified.
     */
    public static Set<String> getEventDetailsArray(Context context, String key, Set<String> defaultValue) {
        store_event = context.getSharedPreferences(event_details, Context.MODE_PRIVATE);
        return store_event.getStringSet(key,defaultValue);
    }
    public static void onDeleteAllEventDetails(Context context) {
        store_event = context.getSharedPreferences(event_details, Context.MODE_PRIVATE);
        store_event_edit = store_event.edit();
        store_event_edit.clear();
        store_event_edit.apply();
    }
    /**
     * Clears the whole event_details file, strings and sets alike, just as onDeleteAllEventDetails
     * does.
     */
    public static void onDeleteAllEventDetailsArray(Context context) {
        store_event = context.getSharedPreferences(event_details, Context.MODE_PRIVATE);
        store_event_edit = store_event.edit();
        store_event_edit.clear();
        store_event_edit.apply();
    }
}
