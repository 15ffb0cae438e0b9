package com.bumptech.glide.r;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkEnforcingInputStream extends FilterInputStream {
  // the maximum number of bytes in the wrapped stream to expose
  private static final int NO_LIMIT_SET_VALUE = Integer.MIN_VALUE;
  /**
   * MIN_VALUE means no mark is active. Otherwise this holds the bytes left before the marked
   * readlimit is used up.
   */
  private int limit = NO_LIMIT_SET_VALUE;

  /**
   * Creates a new stream wrapping the given InputStream.
   *
   * @param in the InputStream to wrap
   */
  public MarkEnforcingInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int available() throws IOException {
    return limit == NO_LIMIT_SET_VALUE ? super.available() : Math.min(limit, super.available());
  }

  @Override
  public synchronized void mark(int readlimit) {
    super.mark(readlimit);
    // After mark, reads stop at readlimit bytes, so reset() is never asked to rewind further than
    // the mark allows.
    limit = readlimit;
  }

  @Override
  public int read() throws IOException {
    long allowed = getAllowedBytes(1 /*byteCount*/);
    if (allowed == -1L) {
      return -1;
    }

    int result = super.read();
    updateLimit(1 /*numReadBytes*/);
    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    // Reset clears the limit, so reads are unbounded again.
    limit = NO_LIMIT_SET_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long allowed = getAllowedBytes(byteCount);
    if (allowed == -1L) {
      return 0;
    }

    long numSkipped = super.skip(allowed);
    updateLimit(numSkipped);
    return numSkipped;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    // The result is at most byteCount, which is an int, so the cast cannot overflow.
    int allowed = (int) getAllowedBytes(byteCount);
    if (allowed == -1L) {
      return -1;
    }

    int numRead = super.read(buffer, byteOffset, allowed);
    updateLimit(numRead);
    return numRead;
  }

  // returns either byteCount, the maximum number of bytes to read/skip based on the limit
  // if limit is set or -1 if that limit is set to 0
  private long getAllowedBytes(long byteCount) {
    // Example: mark(3) followed by three single-byte reads brings the limit to 0, so the fourth
    // read returns -1.
    if (limit == 0) { // we had a limit of 0, meaning EOF for this limited stream
      return -1L;
    }

    // if limit is no limit, return byteCount
    if (limit == NO_LIMIT_SET_VALUE) {
      return byteCount;
    }

    // else return the permitted number of bytes within the limit
    return byteCount > limit ? limit : byteCount;
  }

  private void updateLimit(long numReadBytes) {
    // An end-of-stream result of -1 leaves the limit unchanged.
    if (limit == NO_LIMIT_SET_VALUE || numReadBytes == -1L) {
      return;
    }

    limit -= numReadBytes;
  }
}
