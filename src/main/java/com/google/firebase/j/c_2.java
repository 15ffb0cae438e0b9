package com.google.firebase.j;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h_2 {
  private final String a;
  private final d_2 b;

  /**
   * The fixed part of the string is formatted once here, but the registrar's set is re-read on
   * every a() call.
   */
  c_2(Set<f_2> libraryVersionComponentSource, d_2 registrar) {
    this.a = d(libraryVersionComponentSource);
    this.b = registrar;
  }

  public static Component<h_2> b() {
    return Component.builder(h_2.class).add(Dependency.setOf(f_2.class)).factory(b_2.a()).build();
  }

  private static String d(Set<f_2> versions) {
    StringBuilder formatted = new StringBuilder();
    Iterator<f_2> iter = versions.iterator();
    while (iter.hasNext()) {
      f_2 lib = iter.next();
      // Each entry is "b()/c()", space separated; e.g. two entries give "x/1 y/2".
      formatted.append(lib.b()).append('/').append(lib.c());
      if (iter.hasNext()) {
        formatted.append(' ');
      }
    }
    return formatted.toString();
  }

  @Override
  public String a() {
    // With an empty registrar set, no trailing space is added.
    if (b.b().isEmpty()) {
      return this.a;
    }

    return this.a + ' ' + d(b.b());
  }
}
