/*
 * Copies a collection's elements into an array by walking its iterator instead of trusting size
 * alone, so a collection whose length changes while it is read still yields exactly the elements
 * seen. toArray returns a new array or the shared EMPTY one. copyToArray fills the caller's array
 * when it is large enough and otherwise allocates one of the same component type. Both grow or
 * trim the result to the count actually read.
 */
package app.util.collections

val EMPTY = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY
    val i = iterator()
    // size can be nonzero while the iterator is already exhausted; both cases return the shared
    // EMPTY instance.
    if (!i.hasNext()) return EMPTY
    var r = arrayOfNulls<Any>(size)
    var count = 0
    while (true) {
        r[count] = i.next()
        if (++count >= r.size) {
            if (!i.hasNext()) return r
            // More elements than expected: grow by about half, capped just below Int.MAX_VALUE
            var newLen = count * 3 + 1 ushr 1
            // A result that is not larger than count means the arithmetic overflowed, for example
            // for counts near Int.MAX_VALUE.
            if (newLen <= count) {
                if (count < 2147483645) {
                    newLen = 2147483645
                } else {
                    throw OutOfMemoryError()
                }
            }
            r = r.copyOf(newLen)
        } else if (!i.hasNext()) return r.copyOf(count)
    }
}

@Suppress("UNCHECKED_CAST")
fun Collection<*>.copyToArray(a: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        if (a.size > 0) {
            // An empty source still marks the end of data with a null in the first slot.
            a[0] = null
        }
        return a
    }
    val i = iterator()
    if (!i.hasNext()) {
        if (a.size > 0) {
            a[0] = null
        }
        return a
    }
    // Reflection keeps the runtime component type of the caller's array.
    var r = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    var count = 0
    while (true) {
        r[count] = i.next()
        if (++count >= r.size) {
            if (!i.hasNext()) return r
            // More elements than expected: grow by about half, capped just below Int.MAX_VALUE
            var newLen = count * 3 + 1 ushr 1
            if (newLen <= count) {
                if (count < 2147483645) {
                    newLen = 2147483645
                } else {
                    throw OutOfMemoryError()
                }
            }
            r = r.copyOf(newLen)
        } else if (!i.hasNext()) {
            return if (r === a) {
                // Only the slot right after the last element is cleared; later slots keep their
                // old contents.
                a[count] = null
                a
            } else r.copyOf(count)
        }
    }
}
