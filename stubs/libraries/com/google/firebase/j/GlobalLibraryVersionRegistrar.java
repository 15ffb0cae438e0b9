// Stand-in for Firebase's library code the fragment DefaultUserAgentPublisher calls (platforminfo's GlobalLibraryVersionRegistrar): not the real library.
package com.google.firebase.j;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The process-wide registrar of library versions that DefaultUserAgentPublisher appends to its fixed part on every call. */
public final class GlobalLibraryVersionRegistrar {
  private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
  private final Set<LibraryVersion> versions = Collections.synchronizedSet(new HashSet<>());

  public static GlobalLibraryVersionRegistrar getInstance() {
    return INSTANCE;
  }

  public Set<LibraryVersion> getRegisteredVersions() {
    return versions;
  }
}
