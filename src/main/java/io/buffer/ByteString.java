package io.buffer;

import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes. The array passed in is kept, not copied, so callers must not
 * change it afterwards.
 */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** Null in SegmentedByteString, which keeps its bytes in segment arrays instead. */
    final byte[] data;
    /** The cached hashCode; 0 means not yet computed. */
    transient int hash;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        return new String(data, Util.UTF_8);
    }

    /** Returns a copy with A-Z lowered, or this if there are none. */
    public ByteString toAsciiLowercase() {
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c < 'A' || c > 'Z') continue;
            // The first uppercase byte: copy once, then lower it and every later one.
            byte[] lowercase = data.clone();
            for (int j = i; j < lowercase.length; j++) {
                c = lowercase[j];
                if (c >= 'A' && c <= 'Z') lowercase[j] = (byte) (c - ('A' - 'a'));
            }
            return new ByteString(lowercase);
        }
        return this;
    }

    /**
     * Appends these bytes to buffer as one segment that views this array. The segment is shared
     * and not owned, so the buffer never writes into it. Nothing is appended when empty, because
     * an empty segment is not allowed in a buffer.
     */
    public void write(Buffer buffer) {
        if (data.length == 0) return;
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            buffer.head = segment.prev = segment.next = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Lowercase hex, two digits per byte. */
    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /** Returns the bytes from beginIndex to endIndex (exclusive), or this if that is all of them. */
    public ByteString substring(int beginIndex, int endIndex) {
        if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
        if (endIndex > data.length) {
            throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
        }
        if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
        if (beginIndex == 0 && endIndex == data.length) return this;
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    /** Returns a copy, so the caller may change it. */
    public byte[] toByteArray() {
        return data.clone();
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // The other string compares against this array, so a SegmentedByteString walks its own
        // segments.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Subtracting byteCount rather than adding it to the offsets avoids int overflow.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.rangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        return o == this
                || o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is 31 * result + byte from 1, as in SegmentedByteString.
        int result = hash;
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[hex=" + hex() + "]";
    }
}
