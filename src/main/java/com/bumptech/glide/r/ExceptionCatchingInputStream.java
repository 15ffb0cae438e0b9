package com.bumptech.glide.r;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/** An input stream that catches and stores any thrown {@link IOException}s. */
public class ExceptionCatchingInputStream extends InputStream {
  private static final Queue<ExceptionCatchingInputStream> pool = com.bumptech.glide.util.Util.createQueue(0);

  /**
   * Reuses a pooled instance if there is one, otherwise creates one. Hand it back with release() when
   * done.
   */
  public static ExceptionCatchingInputStream obtain(InputStream toWrap) {
    ExceptionCatchingInputStream result;
    synchronized (pool) {
      result = pool.poll();
    }
    if (result == null) {
      result = new ExceptionCatchingInputStream();
    }
    result.setInputStream(toWrap);
    return result;
  }

  private InputStream wrapped;
  private IOException exception;

  ExceptionCatchingInputStream() {
    // Do nothing.
  }

  /**
   * State is cleared before pooling, so the next user gets no stale stream or exception.
   */
  public void release() {
    exception = null;
    wrapped = null;

    synchronized (pool) {
      pool.offer(this);
    }
  }

  void setInputStream(InputStream toWrap) {
    wrapped = toWrap;
  }

  @Override
  public int available() throws IOException {
    return wrapped.available();
  }

  @Override
  public void close() throws IOException {
    wrapped.close();
  }

  /**
   * Returns the last stored exception, or null if none was stored since the last release().
   */
  public IOException getException() {
    return exception;
  }

  @Override
  public void mark(int readlimit) {
    wrapped.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override
  public int read(byte[] buffer) {
    int read = -1;
    try {
      read = wrapped.read(buffer);
    } catch (IOException e) {
      // A failure is stored, not thrown, and -1 is returned. Call getException() after reading to tell a
      // failure from a real end of stream.
      exception = e;
    }
    return read;
  }

  @Override
  public synchronized void reset() throws IOException {
    wrapped.reset();
  }

  @Override
  public long skip(long byteCount) {
    long skipped = 0;
    try {
      skipped = wrapped.skip(byteCount);
    } catch (IOException e) {
      // A failed skip stores the exception and reports zero bytes skipped.
      exception = e;
    }
    return skipped;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
    int read = -1;
    try {
      read = wrapped.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
    }
    return read;
  }

  @Override
  public int read() {
    int result = -1;
    try {
      result = wrapped.read();
    } catch (IOException e) {
      exception = e;
    }
    return result;
  }
}
