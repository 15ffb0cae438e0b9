/*
 * Orders strings by length alone, shortest first by default or longest first when built with true,
 * and strings of equal length compare as 0, so a stable sort keeps their original order.
 */
package com.myapp.MyKeyboard.utilities;

import java.util.Comparator;

public class LengthComparator implements Comparator<String> {
    // When true, longer strings are ordered before shorter ones
    private boolean longestFirst;

    public LengthComparator(boolean longestFirst) {
        this.longestFirst = longestFirst;
    }

    @Override
    public int compare(String string1, String string2) {

        if (string1.length() > string2.length()) {
            return longestFirst ? -1 : 1;
        } else if (string1.length() == string2.length()) {
            return 0;
        } else {
            return longestFirst ? 1 : -1;
        }
    }
}
