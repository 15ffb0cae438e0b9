/*
 * Feeds three lines through the reader as US-ASCII bytes. It expects the first two lines back
 * without their LF and CRLF terminators, and it expects an EOFException, rather than a partial
 * line, for the third line, which has no terminator.
 */
package com.mopub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StrictLineReaderTest {

  @Test
  public void splitsLfAndCrlfAndFailsOnAnUnterminatedLastLine() throws IOException {
    // The first line ends in LF, the second in CRLF, and the third has no terminator at all.
    byte[] data = "one\ntwo\r\nthree".getBytes(StandardCharsets.US_ASCII);
    d_2 reader = new d_2(new ByteArrayInputStream(data), StandardCharsets.US_ASCII);
    assertEquals("one", reader.readLine());
    assertEquals("two", reader.readLine());
    try {
      reader.readLine();
      fail("an unterminated last line must fail");
    } catch (EOFException expected) {
      // the last line has no terminator
    }
  }
}
