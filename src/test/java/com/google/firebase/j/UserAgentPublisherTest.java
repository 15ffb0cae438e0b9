/*
 * Checks that DefaultUserAgentPublisher builds its user agent as name/version pairs separated by
 * spaces. The pairs from its own component set come first, in that set's order, followed by the
 * pairs registered in the global GlobalLibraryVersionRegistrar. The registrar entry is added after
 * the publisher is built, so the second assertion shows that the registrar is read again on each
 * getUserAgent call.
 */
package com.google.firebase.j;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class UserAgentPublisherTest {

  /**
   * An anonymous LibraryVersion that simply returns the given name and version.
   */
  private static LibraryVersion library(String name, String version) {
    return new LibraryVersion() {
      @Override
      public String getLibraryName() {
        return name;
      }

      @Override
      public String getVersion() {
        return version;
      }
    };
  }

  @Test
  public void formatsNameSlashVersionWithAndWithoutRegistrarEntries() {
    // LinkedHashSet keeps insertion order, and the expected string depends on fire-core coming
    // before kotlin.
    Set<LibraryVersion> components = new LinkedHashSet<>();
    components.add(library("fire-core", "20.4.2"));
    components.add(library("kotlin", "2.2.0"));
    GlobalLibraryVersionRegistrar registrar = GlobalLibraryVersionRegistrar.getInstance();
    DefaultUserAgentPublisher publisher = new DefaultUserAgentPublisher(components, registrar);
    // This expects nothing to be in the global registrar yet, because no registered pair appears
    // in the string.
    assertEquals("fire-core/20.4.2 kotlin/2.2.0", publisher.getUserAgent());

    LibraryVersion registered = library("fire-app", "1.0");
    registrar.getRegisteredVersions().add(registered);
    try {
      assertEquals("fire-core/20.4.2 kotlin/2.2.0 fire-app/1.0", publisher.getUserAgent());
    } finally {
      // The registrar is a process-wide singleton, so the entry is removed even when the assertion
      // fails, which keeps it out of later tests.
      registrar.getRegisteredVersions().remove(registered);
    }
  }
}
