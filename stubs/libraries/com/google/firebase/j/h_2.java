// Stand-in for Firebase's library code the fragment c_2 calls (platforminfo's UserAgentPublisher): not the real library.
package com.google.firebase.j;

/** Publishes the user agent string built from the registered library versions. */
public interface h_2 {
  String a();
}
