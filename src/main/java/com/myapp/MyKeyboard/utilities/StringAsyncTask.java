/*
 * AsyncTask over strings whose doInBackground throws AbstractMethodError, so subclasses must
 * override it.
 */
package com.myapp.MyKeyboard.utilities;

import android.os.AsyncTask;

public class StringAsyncTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... strings) {
        throw new AbstractMethodError();
    }
}
