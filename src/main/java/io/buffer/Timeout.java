package io.buffer;

/**
 * Returned by Source and BufferedSink. No deadline is kept, so the class is empty.
 */
public class Timeout {
}
