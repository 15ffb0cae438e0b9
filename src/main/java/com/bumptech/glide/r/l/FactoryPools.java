/*
 * Builds androidx object pools whose acquire() falls back to a factory when the pool is empty.
 * Each released object is passed through a resetter before it goes back into the delegate pool.
 * ResettingPool does both jobs and also flips the StateVerifier of Poolable objects: not recycled
 * on acquire, recycled on release. threadSafe pools Poolable types with a resetter that does
 * nothing, while threadSafeList pools ArrayLists and clears each one on release.
 */
package com.bumptech.glide.r.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final Resetter<Object> NOOP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  public static <T extends Poolable> Pools.Pool<T> threadSafe(
      int max, Factory<T> objectFactory) {
    return createPool(new Pools.SynchronizedPool<T>(max), objectFactory);
  }

  public static <T> Pools.Pool<List<T>> threadSafeList() {
    // The default cap is 20 idle lists. Lists released beyond that are not kept.
    return threadSafeList(20);
  }

  public static <T> Pools.Pool<List<T>> threadSafeList(int maxPoolSize) {
    return wrapPool(
        new Pools.SynchronizedPool<List<T>>(maxPoolSize),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing on release means the next acquirer gets an empty list, and the pool holds
            // no references to old elements.
            object.clear();
          }
        });
  }

  private static <T extends Poolable> Pools.Pool<T> createPool(
      Pools.Pool<T> pool, Factory<T> factory) {
    return wrapPool(pool, factory, FactoryPools.<T>noopResetter());
  }

  private static <T> Resetter<T> noopResetter() {
    // The unchecked cast is harmless because this resetter never touches its argument.
    return (Resetter<T>) NOOP_RESETTER;
  }

  private static <T> Pools.Pool<T> wrapPool(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  public interface Poolable {
    StateVerifier getVerifier();
  }

  public interface Resetter<T> {
    void reset(T object);
  }

  public interface Factory<T> {
    T create();
  }

  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> delegate;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ResettingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.delegate = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = delegate.acquire();
      // An empty pool falls back to the factory, so acquire() returns null only if the factory does.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Marks the object live again whether it came from the pool or from the factory.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The verifier is flagged and the object reset before the delegate decides whether to keep
      // it. When the delegate is full and returns false, the reset object is simply dropped.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isReleased*/);
      }
      resetter.reset(instance);
      // The androidx SimplePool and SynchronizedPool throw IllegalStateException when the same
      // instance is released twice while still pooled.
      return delegate.release(instance);
    }
  }
}
