/*
 * Presents the first byteCount bytes of a Buffer as a ByteString without copying them, by holding
 * references to each segment's data array. The constructor walks the segment chain twice: once to
 * count the segments needed, then again to fill segments and directory. getByte, rangeEquals,
 * hashCode, toByteArray and write read through these tables. The text, hex and substring methods
 * first flatten everything into a plain ByteString.
 */
package io.buffer;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    /**
     * The first half holds each segment's cumulative end offset in this string, and the second
     * half holds where that segment's bytes start in its array. For example, segments of 3 and 5
     * bytes starting at array positions 10 and 0 give {3, 8, 10, 0}.
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        // Rejects a byteCount that is negative or larger than the buffer holds, before any segment
        // is walked.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);
        int offset = 0;
        int segmentCount = 0;
        Segment s = buffer.head;
        while (offset < byteCount) {
            // An empty segment in the chain stops construction with an AssertionError.
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += s.limit - s.pos;
            segmentCount++;
            s = s.next;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];

        offset = 0;
        segmentCount = 0;
        s = buffer.head;
        while (offset < byteCount) {
            this.segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Clamp the last segment's end to byteCount.
            if (offset > byteCount) offset = byteCount;
            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // Flags the segment as shared because this string now references its data array rather
            // than a copy.
            s.shared = true;
            segmentCount++;
            s = s.next;
        }
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public void write(Buffer buffer) {
        // For each stored span this rebuilds a segment whose limit is pos plus the span length
        // (directory[i] minus the previous end) and links it into the buffer's circular list. A
        // null head becomes a one-element ring pointing at itself; otherwise the segment goes
        // after the tail at head.prev. The buffer's size then grows by the final offset, which is
        // this string's size.
        int offset = 0;
        for (int segmentCount = segments.length, i = 0; i < segmentCount; i++) {
            int pos = directory[segmentCount + i];
            int nextOffset = directory[i];

            Segment segment = new Segment(
                    segments[i], pos, pos + nextOffset - offset, true, false);
            if (buffer.head == null) {
                buffer.head = segment.prev = segment.next = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            offset = nextOffset;
        }
        buffer.size += offset;
    }

    /**
     * Copies every segment into one array, so each method that delegates here pays a full copy on
     * every call.
     */
    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public byte getByte(int pos) {
        // Throws unless pos is in 0 to size minus one. With directory {3, 8, 10, 0}, pos 5 lands
        // in segment 1, whose string offset is 3, so the byte is read at array index 0 + 5 - 3 =
        // 2.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        // Each segment contributes its end offset minus the previous end, copied from its start
        // position to the matching place in result.
        int segmentOffset = 0;
        for (int segmentCount = segments.length, s = 0; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int limit = directory[s];
            System.arraycopy(segments[s], pos, result, segmentOffset, limit - segmentOffset);
            segmentOffset = limit;
        }
        return result;
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) return false;

        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            int segmentLimit = directory[segment];
            int segmentPos = directory[segments.length + segment];
            // The expression reduces to segmentLimit minus offset, so each step takes the smaller
            // of the bytes still wanted and the bytes left in the current segment. Every later
            // step starts at a segment boundary.
            int length = Math.min(byteCount, (segmentLimit - segmentOffset) + segmentOffset - offset);
            // Hands this segment's bytes to the other string's byte-array form, so each side reads
            // its own layout.
            if (!other.rangeEquals(otherOffset,
                    segments[segment], segmentPos + (offset - segmentOffset), length)) {
                return false;
            }
            offset += length;
            otherOffset += length;
            byteCount -= length;
            segment++;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset,
                               byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString form, this one also checks that the byte-array range fits.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int segment = segmentIndex(offset);
        while (byteCount > 0) {

            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            int segmentLimit = directory[segment];
            int segmentPos = directory[segments.length + segment];
            int length = Math.min(byteCount, (segmentLimit - segmentOffset) + segmentOffset - offset);
            if (!Util.rangeEquals(segments[segment],
                    segmentPos + (offset - segmentOffset), other, otherOffset, length)) {
                return false;
            }
            offset += length;
            otherOffset += length;
            byteCount -= length;
            segment++;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o == this
                || o instanceof ByteString
                && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override
    public int hashCode() {
        // The result is cached in hash, and 0 marks it as not yet computed, so a string whose hash
        // works out to 0 is rescanned on every call.
        int result = hash;
        if (result != 0) return result;

        result = 1;
        int segmentOffset = 0;
        for (int segmentCount = segments.length, s = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int pos = directory[segmentCount + s];
            int limit = directory[s];
            // Folds the bytes in string order as result = 31 * result + byte, starting from 1.
            for (int j = pos, limitJ = pos + (limit - segmentOffset); j < limitJ; j++) {
                result = 31 * result + segment[j];
            }
            segmentOffset = limit;
        }
        return hash = result;
    }

    @Override public String toString() {
        return toByteString().toString();
    }

    /** Returns the index of the segment that contains the byte {@code pos}. */
    public final int segmentIndex(int pos) {
        // Searches the cumulative ends for pos + 1. An exact hit means pos is the last byte of
        // that segment, and a miss gives the insertion point, which is the first segment ending
        // after pos. With ends {3, 8}, pos 2 hits index 0, and pos 3 misses with insertion point
        // 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }
}
