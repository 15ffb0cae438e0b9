/*
 * Holds one global, mutable switch, which is false until some code sets it.
 */
package com.myapp.config;

public class FeatureFlags {
    public static boolean enabled;
}
