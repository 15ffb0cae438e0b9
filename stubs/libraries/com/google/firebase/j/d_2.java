// Stand-in for Firebase's library code the fragment c_2 calls (platforminfo's GlobalLibraryVersionRegistrar): not the real library.
package com.google.firebase.j;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The process-wide registrar of library versions that c_2 appends to its fixed part on every call. */
public final class d_2 {
  private static final d_2 INSTANCE = new d_2();
  private final Set<f_2> versions = Collections.synchronizedSet(new HashSet<>());

  public static d_2 a() {
    return INSTANCE;
  }

  public Set<f_2> b() {
    return versions;
  }
}
