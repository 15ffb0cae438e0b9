/*
 * Stores values as Gson JSON strings in one private SharedPreferences file, under keys chosen by
 * the caller. getValue deserializes into the requested class, putValue serializes any object, and
 * removeValue deletes the key. All three methods log exceptions and swallow them.
 */
package com.myapp.MyKeyboard.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

public class PrefsHelper {
    public static Object getValue(String key, Class<?> type, Context context){
        Object obj = null;
        try {
            SharedPreferences shared =  context.getSharedPreferences("SHARED_PREFERENCE_KEY",
                    Activity.MODE_PRIVATE);
            // A missing key gives an empty string, which Gson reads as null, so null is returned
            // both for absent keys and for parse errors.
            String data = shared.getString(key, "");
            Gson gson = new Gson();
            obj = gson.fromJson(data, type);
        }catch (Exception e){
            Log.d("ERROR Prefs(get)",e.getMessage());
        }
        return obj;
    }

    public static void putValue(String key , Object value, Context context){
        try {
            Gson gson = new Gson();
            String data = gson.toJson(value);
            SharedPreferences shared = context.getSharedPreferences("SHARED_PREFERENCE_KEY", Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = shared.edit();
            e.putString(key, data);
            // apply saves to disk in the background; reads in the same process see the value at
            // once.
            e.apply();

        }catch (Exception e){
            Log.d("ERROR Prefs(set)",e.getMessage());
        }
    }

    public static void removeValue(String key , Context context){
        try {
            SharedPreferences shared = context.getSharedPreferences("SHARED_PREFERENCE_KEY", Activity.MODE_PRIVATE);
            shared.edit().remove(key).apply();

        }catch (Exception e){
            Log.d("ERROR Prefs",e.getMessage());
        }
    }
}
