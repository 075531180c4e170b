/*
 * Declares a closeable origin that reads into a Buffer given a byte count, with a Timeout.
 */
package io.buffer;

import java.io.Closeable;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    @Override
    void close();

    Timeout timeout();
}
