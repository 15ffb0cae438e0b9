// Stand-in for Firebase's library code the fragment DefaultUserAgentPublisher calls (platforminfo's LibraryVersion): not the real library.
package com.google.firebase.j;

/** One library name and its version, as DefaultUserAgentPublisher formats them ("name/version"). */
public abstract class LibraryVersion {
  public abstract String getLibraryName();

  public abstract String getVersion();
}
