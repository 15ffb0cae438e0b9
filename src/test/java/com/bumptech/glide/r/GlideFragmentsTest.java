/*
 * Robolectric unit tests for three stream wrappers, a map that caches its hash code, and a
 * thread-safe list pool, each checking one behavior through public calls only.
 */
package com.bumptech.glide.r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;
import com.bumptech.glide.r.l.FactoryPools;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideFragmentsTest {

  @Test
  public void cachedHashMapResetsItsHashOnEachMutator() {
    CachedHashCodeArrayMap<String, String> map = new CachedHashCodeArrayMap<>();
    map.put("a", "1");
    int first = map.hashCode();
    map.put("b", "2");
    int afterPut = map.hashCode();
    // A second entry must change the hash, so the value cached after the first put cannot be
    // returned again.
    assertNotEquals(first, afterPut);
    // Replacing a value in place is also a mutation and must drop the cached hash.
    map.setValueAt(0, "changed");
    assertNotEquals(afterPut, map.hashCode());
    map.removeAt(0);
    // After a removal the hash must match a plain ArrayMap copy with the same entries, which shows
    // it was recomputed rather than kept.
    assertEquals(new androidx.collection.ArrayMap<>(map).hashCode(), map.hashCode());
    androidx.collection.ArrayMap<String, String> other = new androidx.collection.ArrayMap<>();
    other.put("c", "3");
    // The cast selects the putAll overload that takes a SimpleArrayMap.
    map.putAll((androidx.collection.SimpleArrayMap<String, String>) other);
    assertEquals(new androidx.collection.ArrayMap<>(map).hashCode(), map.hashCode());
    map.clear();
    // An empty map hashes to 0, so clear must reset the cache too.
    assertEquals(0, map.hashCode());
  }

  @Test
  public void contentLengthStreamFailsOnAnEarlyEnd() throws IOException {
    // Wraps 3 bytes but declares 5. available reports the declared 5, the first read returns the 3
    // real bytes, and the next read reaches end of stream with 2 bytes still owed, which must
    // throw.
    InputStream in = ContentLengthInputStream.obtain(new ByteArrayInputStream(new byte[] {1, 2, 3}), 5);
    assertEquals(5, in.available());
    byte[] buffer = new byte[10];
    assertEquals(3, in.read(buffer, 0, 10));
    try {
      in.read(buffer, 0, 10);
      fail("expected the short stream to fail");
    } catch (IOException expected) {
      assertTrue(expected.getMessage().contains("Failed to read all expected data"));
    }
  }

  @Test
  public void exceptionCatchingStreamStoresTheReadError() {
    IOException failure = new IOException("broken");
    // This stream throws on every read. The wrapper must return -1 instead and keep the same
    // exception object for getException.
    ExceptionCatchingInputStream in = ExceptionCatchingInputStream.obtain(new InputStream() {
      @Override
      public int read() throws IOException {
        throw failure;
      }
    });
    assertEquals(-1, in.read());
    assertSame(failure, in.getException());
    // Returns the wrapper to its pool. A later obtain must report no exception even if it hands
    // back a reused wrapper.
    in.release();
    assertNull(ExceptionCatchingInputStream.obtain(new ByteArrayInputStream(new byte[0])).getException());
  }

  @Test
  public void markEnforcingStreamStopsAtTheMarkLimit() throws IOException {
    MarkEnforcingInputStream in = new MarkEnforcingInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
    // With a mark limit of 2, a request for 5 bytes gets only 2 and further reads report end of
    // stream. reset then rewinds to the mark, so the next byte is 1 again.
    in.mark(2);
    byte[] buffer = new byte[5];
    assertEquals(2, in.read(buffer, 0, 5));
    assertEquals(-1, in.read());
    in.reset();
    assertEquals(1, in.read());
  }

  @Test
  public void poolsHandBackClearedLists() {
    // Acquire a list, add to it and release it: the pool must hand back the same instance,
    // emptied.
    Pools.Pool<List<String>> pool = FactoryPools.threadSafeList();
    List<String> list = pool.acquire();
    list.add("x");
    pool.release(list);
    List<String> again = pool.acquire();
    assertSame(list, again);
    assertTrue(again.isEmpty());
  }
}
