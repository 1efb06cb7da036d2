// STAND-IN: decode would decode a hidden licence key. It decodes nothing here and returns an
// empty array, so no key ever matches and the checks that use it stay in force.
import java.util.Random;

/**
 * Keys for the property checks.
 */
public final class ByteCodec {

    // Source of the check keys
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Returns a fresh positive, non-zero random key.
     */
    public static int nextKey() {
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE - 1, so adding 1 gives 1 to MAX_VALUE;
        // the result never overflows and is never zero.
        return random.nextInt(Integer.MAX_VALUE) + 1;
    }

    /**
     * Stand-in: decodes nothing and returns an empty array.
     */
    public static byte[] decode(String key, int seed, boolean flag) {
        // Every caller gets a new zero-length array, whatever the key, seed or flag.
        return new byte[0];
    }
}
