// Stand-in for Firebase's library code the fragment DefaultUserAgentPublisher calls (platforminfo's UserAgentPublisher): not the real library.
package com.google.firebase.j;

/** Publishes the user agent string built from the registered library versions. */
public interface UserAgentPublisher {
  String getUserAgent();
}
