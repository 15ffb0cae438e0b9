package com.bumptech.glide.r.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class a {
  private static final g_2<Object> NOOP_RESETTER =
      new g_2<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  public static <T extends f_2> Pools.Pool<T> d(
      int max, d_2<T> objectFactory) {
    return createPool(new Pools.SynchronizedPool<T>(max), objectFactory);
  }

  public static <T> Pools.Pool<List<T>> e() {
    // Keeps at most 20 lists in the pool.
    return f(20);
  }

  public static <T> Pools.Pool<List<T>> f(int maxPoolSize) {
    return wrapPool(
        new Pools.SynchronizedPool<List<T>>(maxPoolSize),
        new d_2<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new g_2<List<T>>() {
          @Override
          public void a(List<T> object) {
            object.clear();
          }
        });
  }

  private static <T extends f_2> Pools.Pool<T> createPool(
      Pools.Pool<T> pool, d_2<T> factory) {
    return wrapPool(pool, factory, a.<T>noopResetter());
  }

  private static <T> g_2<T> noopResetter() {
    // Unchecked cast. The resetter ignores its argument, so one instance serves every type.
    return (g_2<T>) NOOP_RESETTER;
  }

  private static <T> Pools.Pool<T> wrapPool(
      Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  public interface f_2 {
    c_2 i();
  }

  public interface g_2<T> {
    void a(T object);
  }

  public interface d_2<T> {
    T create();
  }

  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> delegate;
    private final d_2<T> factory;
    private final g_2<T> resetter;

    ResettingPool(Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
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
      // Acquire marks the object as not released, and release marks it released. Both calls must
      // stay paired.
      if (result instanceof f_2) {
        ((f_2) result).i().b(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof f_2) {
        ((f_2) instance).i().b(true /*isReleased*/);
      }
      // The reset runs before handing the instance back, so a pooled list is empty on reuse even
      // if the delegate refuses it.
      resetter.a(instance);
      return delegate.release(instance);
    }
  }
}
