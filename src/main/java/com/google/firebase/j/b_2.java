package com.google.firebase.j;

final class b_2 implements com.google.firebase.components.ComponentFactory<h_2> {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.ComponentFactory<h_2> a() {
    return a;
  }

  @Override
  public c_2 create(com.google.firebase.components.ComponentContainer componentContainer) {
    // Builds c_2 from every registered f_2 in the container and the d_2 from d_2.a().
    return new c_2(componentContainer.setOf(f_2.class), d_2.a());
  }
}
