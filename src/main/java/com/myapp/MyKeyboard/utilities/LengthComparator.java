package com.myapp.MyKeyboard.utilities;

import java.util.Comparator;

public class LengthComparator implements Comparator<String> {
    // When true, longer strings are ordered before shorter ones
    private boolean ascending;

    public LengthComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(String string1, String string2) {

        if (string1.length() > string2.length()) {
            return ascending ? -1 : 1;
        } else if (string1.length() == string2.length()) {
            return 0;
        } else {
            return ascending ? 1 : -1;
        }
    }
}
