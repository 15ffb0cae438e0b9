/*
 * Static helpers for app storage: text files in the internal files directory, and timestamped
 * media paths in the app's external files directory. readFile and writeFile both resolve names
 * through getFilePath, so a name written by one is read back by the other. createMediaFile only
 * builds a path; it creates folders for types 6 and 4 but never the file itself.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.util.Log;

import com.myapp.app.AppInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    /**
     * Uses AppInitializer's context; a fileName containing slashes is joined as a subpath.
     */
    static String getFilePath(String fileName) {
        Context context = AppInitializer.getAppContext();
        File file = new File(context.getFilesDir() + "/" + fileName);
        return file.getPath();
    }

    /**
     * When external storage is unavailable, getExternalFilesDir returns null and the bare fileName
     * is used as a relative path.
     */
    static File getExternalFile(Context context, String fileName) {
        File folder = context.getExternalFilesDir(null);
        return new File(((folder == null) ? "" : folder.getAbsolutePath() + "/") + fileName);
    }

    /**
     * Returns an empty string when the file is absent or reading fails, so an empty file and a
     * missing one look the same. Text is decoded with the platform default charset.
     */
    static String readFile(String fileName) {
        String ret = "";
        try {
            File file = new File(getFilePath(fileName));
            if (file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                // Reads character by character so line breaks are kept as written.
                int receiveChar;
                while ((receiveChar = bufferedReader.read()) != -1)
                    stringBuilder.append((char) receiveChar);
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    /**
     * Replaces any existing content (FileOutputStream without append) using the default charset;
     * failures are only logged.
     */
    static void writeFile(final String fileName, final String content) {
        try {
            File file = new File(getFilePath(fileName));
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(content);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    // Type codes: 2 PNG image, 7 GIF, 3 video, 6 trim-video folder, 4 compressed PNG, 5 audio, 8 JPEG, 9 WebP.
    public static File createMediaFile(Context context, int type) {
        // Stays null for any type code not handled below. For types 6 and 4, null is also returned
        // when the folder cannot be made, so callers must check for null.
        File mediaFile = null;
        File publicAppDir = context.getExternalFilesDir(null);
        if (type == 2) {
            // Names take the form IMG_<millis>.png from System.currentTimeMillis. Two calls for
            // the same type within one millisecond therefore get the same path.
            mediaFile = new File(
                    ((publicAppDir != null) ? publicAppDir.getAbsolutePath() + "/" : "") + "IMG_" + System.currentTimeMillis() + ".png");
        } else if (type == 7) {
            mediaFile = new File(
                    ((publicAppDir != null) ? publicAppDir.getAbsolutePath() + "/" : "") + "GIF_" + System.currentTimeMillis() + ".gif");
        } else if (type == 3) {
            mediaFile = new File(
                    ((publicAppDir != null) ? publicAppDir.getAbsolutePath() + "/" : "") + "VID_" + System.currentTimeMillis() + ".mp4");
        } else if (type == 6) {
            // Type 6 returns the folder itself, not a file inside it. With a null publicAppDir,
            // new File(null, name) resolves against the working directory.
            mediaFile = new File(publicAppDir, "TRIM_VIDEO");
            if (!mediaFile.exists() && !mediaFile.mkdirs()) {
                return null;
            }
        } else if (type == 4) {
            // Files of this type go in a compressed subfolder that is created on demand.
            File temp = new File(publicAppDir, "compressed");
            if (!temp.exists() && !temp.mkdirs()) {
                return null;
            }
            mediaFile = new File(temp.getAbsolutePath() + "/" + "IMG_" + System.currentTimeMillis() + ".png");
        } else if (type == 5) {
            mediaFile = new File(
                    ((publicAppDir != null) ? publicAppDir.getAbsolutePath() + "/" : "") + "AUDIO_" + System.currentTimeMillis() + ".mp3");
        } else if (type == 8) {
            mediaFile = new File(
                    ((publicAppDir != null) ? publicAppDir.getAbsolutePath() + "/" : "") + "IMG_" + System.currentTimeMillis() + ".jpg");
        } else if (type == 9) {
            mediaFile = new File(
                    ((publicAppDir != null) ? publicAppDir.getAbsolutePath() + "/" : "") + "IMG_" + System.currentTimeMillis() + ".webp");
        }
        return mediaFile;
    }
}
