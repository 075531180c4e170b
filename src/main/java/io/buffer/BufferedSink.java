/*
 * Declares a closeable, flushable destination that takes byte counts from a Buffer and exposes a
 * Timeout.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

public interface BufferedSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);

    @Override
    void flush();

    @Override
    void close();

    Timeout timeout();
}
