/*
 * Wraps a stream whose total length is known in advance and counts the bytes that pass through it.
 * If the wrapped stream reaches its end before that many bytes were read, the read throws an
 * IOException instead of quietly returning end of stream. The single-byte and array reads both
 * feed their results through countBytes.
 */
package com.bumptech.glide.r;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ContentLengthInputStream extends FilterInputStream {
  private final long expectedLength;
  private int bytesRead;

  public static InputStream obtain(InputStream other, long length) {
    return new ContentLengthInputStream(other, length);
  }

  private ContentLengthInputStream(InputStream in, long length) {
    super(in);
    this.expectedLength = length;
  }

  @Override
  public synchronized int available() throws IOException {
    // Returns the larger of the bytes still expected and what the wrapped stream reports. For
    // example, with 100 expected, 40 read and 10 reported, it returns 60.
    long bytesLeft = this.expectedLength - this.bytesRead;
    int bytesAvailable = this.in.available();
    return (int) Math.max(bytesLeft, bytesAvailable);
  }

  @Override
  public synchronized int read() throws IOException {
    int result = super.read();
    // Maps a byte read to a count of 1 and end of stream to -1, so countBytes treats both cases
    // the same way as an array read.
    countBytes(result >= 0 ? 1 : -1);
    return result;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0 /*byteOffset*/, buffer.length /*byteCount*/);
  }

  @Override
  public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    return countBytes(super.read(buffer, byteOffset, byteCount));
  }

  private int countBytes(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else if (expectedLength - bytesRead > 0) {
      throw new IOException(
          "Failed to read all expected data"
              + ", expected: "
              + expectedLength
              + ", but read: "
              + bytesRead);
    }
    return read;
  }
}
