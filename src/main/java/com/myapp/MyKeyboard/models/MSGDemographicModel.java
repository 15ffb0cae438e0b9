/*
 * Holder for a single public map from string keys to string values.
 */
package com.myapp.MyKeyboard.models;

import java.util.HashMap;

public class MSGDemographicModel {
    public HashMap<String, String> demoGraphicKeySet;
}
