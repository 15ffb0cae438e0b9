// Stand-in for the Appnext ad SDK: not the real library
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
