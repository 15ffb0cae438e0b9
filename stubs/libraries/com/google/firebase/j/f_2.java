// Stand-in for Firebase's library code the fragment c_2 calls (platforminfo's LibraryVersion): not the real library.
package com.google.firebase.j;

/** One library name and its version, as c_2 formats them ("name/version"). */
public abstract class f_2 {
  public abstract String b();

  public abstract String c();
}
