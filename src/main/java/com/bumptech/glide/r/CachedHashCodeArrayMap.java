/*
 * Caches the map's hash code and clears the cache in each mutator overridden here before
 * delegating, so the next hashCode() call recomputes it from the current entries.
 */
package com.bumptech.glide.r;

public final class CachedHashCodeArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
  private int cachedHashCode;

  @Override
  public void clear() {
    cachedHashCode = 0;
    super.clear();
  }

  @Override
  public int hashCode() {
    // Zero means "not computed yet". A map whose real hash is 0, such as an empty one, is
    // recomputed on every call.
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
  public void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> map) {
    cachedHashCode = 0;
    super.putAll(map);
  }

  @Override
  public V removeAt(int index) {
    cachedHashCode = 0;
    return super.removeAt(index);
  }

  @Override
  public V setValueAt(int index, V value) {
    cachedHashCode = 0;
    return super.setValueAt(index, value);
  }
}
