package com.bumptech.glide.r;

public final class b_2<K, V> extends c.f.a<K, V> {
  private int cachedHashCode;

  @Override
  public void clear() {
    cachedHashCode = 0;
    super.clear();
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, and every mutator below resets it. A map whose real hash is
    // zero is recomputed on each call.
    if (cachedHashCode == 0) {
      cachedHashCode = super.hashCode();
    }
    return cachedHashCode;
  }

  @Override
  public V put(K key, V value) {
    cachedHashCode = 0;
    return super.put(key, value);
  }

  @Override
  public void k(c.f.g_2<? extends K, ? extends V> map) {
    cachedHashCode = 0;
    super.k(map);
  }

  @Override
  public V l(int index) {
    cachedHashCode = 0;
    return super.l(index);
  }

  @Override
  public V m(int index, V value) {
    cachedHashCode = 0;
    return super.m(index, value);
  }
}
