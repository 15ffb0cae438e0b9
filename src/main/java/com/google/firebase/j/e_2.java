package com.google.firebase.j;

public final class e_2 {

  /**
   * Returns null when the Kotlin runtime class is absent at run time, so callers must handle null.
   */
  public static String a() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
