/**
 * Constants shared by the game's classes.
 */
public final class Constants {

    /**
     * Bytes of the system property key read by GameMIDlet.getSystemProperty.
     */
    public static final byte[] systemPropertyKey = new byte[]{
        (byte) 109, (byte) 105, (byte) 99, (byte) 114, (byte) 111,
        (byte) 101, (byte) 100, (byte) 105, (byte) 116, (byte) 105,
        (byte) 111, (byte) 110, (byte) 46, (byte) 112, (byte) 108,
        (byte) 97, (byte) 116, (byte) 102, (byte) 111, (byte) 114,
        (byte) 109
    };
}
