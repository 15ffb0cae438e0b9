/*
 * Adds no members; every behaviour is inherited from MSGKeyboardAppClass.
 */
package com.myapp;

import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;

public class KeyboardService extends MSGKeyboardAppClass {
}
