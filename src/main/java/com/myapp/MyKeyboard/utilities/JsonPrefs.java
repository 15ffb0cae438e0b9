/*
 * Stores single objects as JSON text, one file per preference name, through FileUtils, and reads
 * them back with Gson into the class the caller asks for.
 */
package com.myapp.MyKeyboard.utilities;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;

public class JsonPrefs {
    /**
     * Any failure in reading or parsing returns null, so a missing, unreadable or corrupt file
     * looks the same as an absent value.
     */
    public static Object getPref(String prefFileName, Class<?> classType) {
        Object object = null;
        try {
            Gson gson = new Gson();
            String serializedValue = FileUtils.readFile(prefFileName);
            object = gson.fromJson(serializedValue, classType);
        } catch (Exception e) {
            Log.d("ERROR Prefs(get)", (e.getMessage() != null ? e.getMessage() : ""));
            object = null;
        }
        return object;
    }

    public static void removePref(String prefFileName) {
        File file = new File(FileUtils.getFilePath(prefFileName));
        // The delete result is ignored, so removing a preference that was never written is not an
        // error.
        file.delete();
    }

    public static void putPref(String prefFileName, Object value) {
        Gson gson = new Gson();
        String serializedValue = gson.toJson(value);
        FileUtils.writeFile(prefFileName, serializedValue);
    }
}
