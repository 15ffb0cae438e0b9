package com.google.firebase.j;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar registrar;

  /**
   * The fixed part of the string is formatted once here, but the registrar's set is re-read on
   * every getUserAgent() call.
   */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersionComponentSource, GlobalLibraryVersionRegistrar registrar) {
    this.javaSDKVersionUserAgent = toUserAgent(libraryVersionComponentSource);
    this.registrar = registrar;
  }

  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(UserAgentPublisherFactory.getInstance()).build();
  }

  private static String toUserAgent(Set<LibraryVersion> versions) {
    StringBuilder formatted = new StringBuilder();
    Iterator<LibraryVersion> iter = versions.iterator();
    while (iter.hasNext()) {
      LibraryVersion lib = iter.next();
      // Each entry is "getLibraryName()/getVersion()", space separated; e.g. two entries give "x/1 y/2".
      formatted.append(lib.getLibraryName()).append('/').append(lib.getVersion());
      if (iter.hasNext()) {
        formatted.append(' ');
      }
    }
    return formatted.toString();
  }

  @Override
  public String getUserAgent() {
    // With an empty registrar set, no trailing space is added.
    if (registrar.getRegisteredVersions().isEmpty()) {
      return this.javaSDKVersionUserAgent;
    }

    return this.javaSDKVersionUserAgent + ' ' + toUserAgent(registrar.getRegisteredVersions());
  }
}
