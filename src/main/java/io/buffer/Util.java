/*
 * Static byte helpers: a range bounds check that throws on bad input, a byte-array range
 * comparison, byte-order reversal for int and short, and an undeclared rethrow of any throwable.
 */
package io.buffer;

import java.nio.charset.Charset;

public final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static boolean rangeEquals(byte[] segment, int segmentPos,
                                      byte[] bytes, int bytesPos, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (segment[i + segmentPos] != bytes[i + bytesPos]) return false;
        }
        return true;
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative when either one is. Comparing size - offset <
        // byteCount avoids the overflow that offset + byteCount could hit. For example, size 10,
        // offset 4 and byteCount 7 fail because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static void sneakyRethrow(Throwable t) {
        // Fixes T as RuntimeException, so no throws clause is needed here.
        Util.<RuntimeException>sneakyThrow(t);
    }

    public static int reverseBytesInt(int i) {
        // Swaps byte order, so 0x11223344 becomes 0x44332211. Using >>> keeps the top byte from
        // sign-extending.
        return (i & 0xff000000) >>> 24
                | (i & 0x00ff0000) >>> 8
                | (i & 0x0000ff00) << 8
                | (i & 0x000000ff) << 24;
    }

    public static short reverseBytesShort(short s) {
        // Masking to 16 bits first keeps a negative short from sign-extending; 0x1234 becomes
        // 0x3412.
        int i = s & 0xffff;
        return (short) ((i & 0xff00) >>> 8 | (i & 0x00ff) << 8);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
