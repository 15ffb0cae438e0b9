// Stand-in for Glide's library code the fragment l/FactoryPools calls (util.pool's StateVerifier): not the real library.
package com.bumptech.glide.r.l;

/** Marks a pooled object released or not; the pools in {@link FactoryPools} call it on acquire and release. */
public abstract class StateVerifier {
  public abstract void setRecycled(boolean isReleased);
}
