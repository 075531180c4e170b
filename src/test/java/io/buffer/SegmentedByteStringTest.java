/*
 * Checks that a SegmentedByteString built over a Buffer with several segments behaves like a flat
 * ByteString with the same bytes: equality both ways, hash, text, byte access, range comparison,
 * substrings and encodings. The buffer helper builds segments by hand inside padded arrays, so any
 * read that ignored a segment's bounds would pick up padding bytes. A byte count smaller than the
 * buffer limits the view to a prefix, and write copies the view's bytes into another buffer.
 */
package io.buffer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class SegmentedByteStringTest {
    private static final String TEXT = "Hello segmented World";
    private final ByteString flat = new ByteString(TEXT.getBytes(Util.UTF_8));
    private final Buffer buffer = buffer("Hello", " segmented", " World");
    /**
     * TEXT is 21 bytes, so the view covers all three segments: 5, 10 and 6 bytes, with boundaries
     * at 5 and 15.
     */
    private final SegmentedByteString segmented = new SegmentedByteString(buffer, TEXT.length());

    /** One segment per part, each at pos 2 of an array with junk on both sides. */
    private static Buffer buffer(String... parts) {
        Buffer b = new Buffer();
        for (String part : parts) {
            // The two '#' bytes on each side are the padding that the segment's range must skip.
            byte[] data = ("##" + part + "##").getBytes(Util.UTF_8);
            Segment s = new Segment(data, 2, 2 + part.length(), false, true);
            // The first segment links to itself to start the circular list; each later one is
            // pushed onto the tail, head.prev.
            if (b.head == null) b.head = s.next = s.prev = s;
            else b.head.prev.push(s);
            b.size += part.length();
        }
        return b;
    }

    private static byte[] bytes(Buffer b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Segment s = b.head;
        // The do-while visits head first and stops when the circle returns to it, so the buffer
        // must hold at least one segment.
        do {
            out.write(s.data, s.pos, s.limit - s.pos);
            s = s.next;
        } while (s != b.head);
        return out.toByteArray();
    }

    @Test public void equalsAndHashesLikeFlatBytes() {
        assertEquals(flat, segmented);
        assertEquals(segmented, flat);
        assertEquals(flat.hashCode(), segmented.hashCode());
        assertEquals(flat.toString(), segmented.toString());
        // A 20-byte prefix must not equal the full 21-byte string.
        assertNotEquals(flat.substring(0, 20), segmented);
    }

    @Test public void readsBytesAcrossSegments() {
        assertEquals(TEXT.length(), segmented.size());
        assertArrayEquals(flat.toByteArray(), segmented.toByteArray());
        for (int i = 0; i < TEXT.length(); i++) {
            assertEquals(flat.getByte(i), segmented.getByte(i));
        }
        assertEquals(TEXT, segmented.utf8());
        assertEquals("hello segmented world", segmented.toAsciiLowercase().utf8());
    }

    @Test public void rangeEqualsAcrossSegmentBoundaries() {
        byte[] other = ("xx" + TEXT).getBytes(Util.UTF_8);
        // Offset 5 in other lines up with offset 3 in TEXT because of the two-byte prefix; bytes 3
        // to 17 cross both boundaries, at 5 and 15.
        assertTrue(segmented.rangeEquals(3, other, 5, 15));
        assertTrue(segmented.rangeEquals(3, flat, 3, 15));
        assertTrue(flat.rangeEquals(3, segmented, 3, 15));
        // other[16] is TEXT index 14, inside the compared range, so the same comparison now fails.
        other[16] = '!';
        assertFalse(segmented.rangeEquals(3, other, 5, 15));
        // Offsets 3 and 4 are shifted by one byte, so the ranges differ.
        assertFalse(segmented.rangeEquals(3, flat, 4, 15));
        assertFalse(segmented.rangeEquals(10, flat, 0, 15));
    }

    @Test public void substringAndHexMatchFlatBytes() {
        assertEquals(flat.substring(3, 12), segmented.substring(3, 12));
        assertEquals("48656c6c6f", segmented.substring(0, 5).hex());
        assertEquals(flat.hex(), segmented.hex());
        assertEquals(flat.base64(), segmented.base64());
    }

    @Test public void byteCountClampsLastSegment() {
        Buffer b = buffer("Hello", " segmented", " World");
        SegmentedByteString prefix = new SegmentedByteString(b, 8);
        // 8 bytes end inside the second segment (5 + 3), so only two segments are kept.
        assertEquals(2, prefix.segments.length);
        assertEquals(flat.substring(0, 8), prefix);
        assertEquals(flat.substring(0, 8).hashCode(), prefix.hashCode());
        // Building the view marks the second segment as shared; the third, outside the 8 bytes,
        // stays unshared.
        assertTrue(b.head.next.shared);
        assertFalse(b.head.prev.shared);
    }

    @Test public void writePutsSameBytesInAnotherBuffer() {
        Buffer out = new Buffer();
        segmented.write(out);
        // An 8-byte view writes only its prefix, so the output holds 21 + 8 = 29 bytes.
        new SegmentedByteString(buffer, 8).write(out);
        assertEquals(TEXT.length() + 8, out.size);
        assertArrayEquals((TEXT + "Hello se").getBytes(Util.UTF_8), bytes(out));
        // The written buffer can itself back a new segmented view equal to the first.
        assertEquals(segmented, new SegmentedByteString(out, TEXT.length()));
    }
}
