package io.buffer;

/**
 * A slice of a data array, linked into a buffer's circular list. The readable bytes are
 * data[pos..limit).
 */
public final class Segment {
    public final byte[] data;
    /** The next byte to read. */
    public int pos;
    /** The first byte after the readable ones. */
    public int limit;
    /** True if other segments or byte strings use the same data array, so it must not be written. */
    public boolean shared;
    /** True if this segment owns the array and may append to it. */
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Inserts segment after this one in the circular list and returns it. */
    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
