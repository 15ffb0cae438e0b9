package com.google.firebase.j;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

public class UserAgentPublisherTest {

  private static f_2 library(String name, String version) {
    return new f_2() {
      @Override
      public String b() {
        return name;
      }

      @Override
      public String c() {
        return version;
      }
    };
  }

  @Test
  public void formatsNameSlashVersionWithAndWithoutRegistrarEntries() {
    Set<f_2> components = new LinkedHashSet<>();
    components.add(library("fire-core", "20.4.2"));
    components.add(library("kotlin", "2.2.0"));
    d_2 registrar = d_2.a();
    c_2 publisher = new c_2(components, registrar);
    assertEquals("fire-core/20.4.2 kotlin/2.2.0", publisher.a());

    f_2 registered = library("fire-app", "1.0");
    registrar.b().add(registered);
    try {
      assertEquals("fire-core/20.4.2 kotlin/2.2.0 fire-app/1.0", publisher.a());
    } finally {
      registrar.b().remove(registered);
    }
  }
}
