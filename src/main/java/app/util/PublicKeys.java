package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The billing licence keys by product. It holds no key: without one the billing service checks no
 * signature.
 */
public final class PublicKeys {
    public static final PublicKeys instance = new PublicKeys();
    public static final Map<String, String> keys = new HashMap<>();
}
