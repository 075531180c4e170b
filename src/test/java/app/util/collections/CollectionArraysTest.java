/*
 * Checks CollectionArraysKt.toArray and copyToArray against collections whose size() disagrees
 * with what their iterator yields, and in every case the result follows the iterator. copyToArray
 * fills the given array when the elements fit, writing a null after the last one. Otherwise it
 * returns a new array of the given array's component type and leaves the given one untouched.
 */
package app.util.collections;

import static org.junit.Assert.*;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import org.junit.Test;

public class CollectionArraysTest {
    /** A collection whose size() says reportedSize, whatever its iterator yields. */
    private static Collection<Object> sized(int reportedSize, Object... elements) {
        return new AbstractCollection<Object>() {
            @Override public Iterator<Object> iterator() {
                return Arrays.asList(elements).iterator();
            }

            @Override public int size() {
                return reportedSize;
            }
        };
    }

    @Test public void toArrayGivesElements() {
        assertArrayEquals(new Object[] {"a", "b", "c"},
                CollectionArraysKt.toArray(Arrays.asList("a", "b", "c")));
        assertEquals(0, CollectionArraysKt.toArray(sized(0)).length);
    }

    @Test public void toArrayGrowsWhenIteratorYieldsMore() {
        // Reported 2 but 4 or 5 arrive, and every element is kept.
        assertArrayEquals(new Object[] {1, 2, 3, 4}, CollectionArraysKt.toArray(sized(2, 1, 2, 3, 4)));
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5},
                CollectionArraysKt.toArray(sized(2, 1, 2, 3, 4, 5)));
    }

    @Test public void toArrayShrinksWhenIteratorYieldsFewer() {
        // Reported 5 but 2 arrive, so the result is trimmed to length 2.
        assertArrayEquals(new Object[] {1, 2}, CollectionArraysKt.toArray(sized(5, 1, 2)));
        assertEquals(0, CollectionArraysKt.toArray(sized(3)).length);
    }

    @Test public void copyToArrayFillsGivenArrayAndNullTerminates() {
        String[] a = {"x", "x", "x", "x"};
        assertSame(a, CollectionArraysKt.copyToArray(Arrays.asList("a", "b"), a));
        assertArrayEquals(new String[] {"a", "b", null, "x"}, a);
        // One element lands at 0 and a null at 1; slot 2 keeps the null from the call before, and
        // slot 3 stays "x".
        assertSame(a, CollectionArraysKt.copyToArray(sized(3, "c"), a));
        assertArrayEquals(new String[] {"c", null, null, "x"}, a);
        a[0] = "x";
        // An empty collection still writes the null at index 0.
        assertSame(a, CollectionArraysKt.copyToArray(sized(0), a));
        assertNull(a[0]);
    }

    @Test public void copyToArrayAllocatesWithGivenComponentType() {
        String[] a = {"x"};
        Object[] r = CollectionArraysKt.copyToArray(Arrays.asList("a", "b"), a);
        assertEquals(String[].class, r.getClass());
        assertArrayEquals(new String[] {"a", "b"}, r);
        assertArrayEquals(new String[] {"x"}, a);
    }

    @Test public void copyToArrayGrowsAndShrinksWithGivenComponentType() {
        Object[] grown = CollectionArraysKt.copyToArray(sized(1, "a", "b", "c"), new String[0]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[] {"a", "b", "c"}, grown);
        // A reported size of 4 outgrows the 2-slot array, so a new String array is made, and it
        // ends at length 1 for the one element.
        Object[] shrunk = CollectionArraysKt.copyToArray(sized(4, "a"), new String[2]);
        assertEquals(String[].class, shrunk.getClass());
        assertArrayEquals(new String[] {"a"}, shrunk);
    }
}
