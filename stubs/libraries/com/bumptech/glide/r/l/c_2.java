// Stand-in for Glide's library code the fragment l/a calls (util.pool's StateVerifier): not the real library.
package com.bumptech.glide.r.l;

/** Marks a pooled object released or not; the pools in {@link a} call it on acquire and release. */
public abstract class c_2 {
  public abstract void b(boolean isReleased);
}
