/*
 * Returns the Kotlin runtime version string, or null when Kotlin classes are absent.
 */
package com.google.firebase.j;

public final class KotlinDetector {

  public static String detectVersion() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
