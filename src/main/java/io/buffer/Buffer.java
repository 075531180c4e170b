package io.buffer;

/**
 * Bytes held in a circular list of segments. Only the fields the package reads and writes are
 * here.
 */
public final class Buffer {
    /** The first segment, or null when the buffer holds no segments. */
    public Segment head;
    /** The number of readable bytes across all segments. */
    public long size;
}
