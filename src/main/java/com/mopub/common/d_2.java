package com.mopub.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class d_2 implements Closeable {
    private final Charset charset;

    private final InputStream in;


    /** Buffered data from the stream. */
    private byte[] buf;

    /** Position in the buffer */
    private int pos;

    /** End of the buffered data, set to -1 while an unterminated line is being read. */
    private int end;

    /**
     * Constructs a new reader with a default capacity.
     */

    public d_2(final InputStream inputStream, final Charset charset) {
        this(inputStream, 8192, charset);
    }

    /**
     * Constructs a new reader with the specified capacity. Only the charset
     * {@code DiskLruCacheUtil.US_ASCII} is accepted.
     *
     * @param inputStream the {@link InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset the charset used to decode lines.
     */

    public d_2(final InputStream inputStream,
               final int capacity,
               final Charset charset) {
        if (inputStream == null || charset == null) {
            throw new NullPointerException();
        }

        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only this charset is accepted, which is why the decoding in readLine cannot fail.
        if (!charset.equals(DiskLruCacheUtil.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = inputStream;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    /**
     * Closes this reader. This implementation closes the underlying stream and
     * releases any system resources associated with it. Once the reader has
     * been closed, further readLine() invocations will throw an
     * IOException.
     */

    @Override
    public void close() throws IOException {
        // Locking on the stream makes close and readLine exclusive. A null buffer marks the reader
        // closed, so a second close does nothing.
        synchronized (in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }

    /**
     * Fills the buffer with more data.
     */

    private void fillBuf() throws IOException {
        // Refills from index 0, overwriting buf. Only call it once every buffered byte has been
        // returned or copied out.
        int result = in.read(buf, 0, buf.length);
        // End of stream throws even when a partial line is pending, so a last line without LF is
        // never returned.
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the string containing the next line.
     * @throws EOFException if the end of the input is reached.
     * @throws IOException if an I/O error occurs.
     */

    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            if (pos >= end) {
                fillBuf();
            }

            // Try to find a LF within the buffered data
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    // Drop a CR directly before the LF
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // A CR that ended the previous chunk is now the last byte of out, so it is
                    // dropped here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                // Copy the remainder before fillBuf() overwrites the buffer.
                out.write(buf, pos, end - pos);
                // Mark unterminated line in case fillBuf() throws EOF or IOE
                end = -1;
                fillBuf();
                // Try to find LF in the buffered data and return the line if successful
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
