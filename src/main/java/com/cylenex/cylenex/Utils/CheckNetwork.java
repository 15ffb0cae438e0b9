/*
 * Holds only a private log tag equal to the simple class name.
 */
package com.cylenex.cylenex.Utils;

public class CheckNetwork {

    private static final String TAG = CheckNetwork.class.getSimpleName();

}
