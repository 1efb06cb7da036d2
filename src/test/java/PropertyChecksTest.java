/*
 * Checks the property checks on a started emulator: the system property lookup, equals,
 * TrigTable.checkAppProperties and PngCodec.verifyProperty. Each check records its verdict as '1'
 * or '0' in GameState.flags. A negative verdict is also stored in the given table, as a string,
 * under a key built from GameState's byte arrays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class PropertyChecksTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Test
    public void systemPropertyAndEquality() {
        assertEquals("MicroEmulator-2.0", GameMIDlet.getSystemProperty());
        assertTrue(GameMIDlet.instance.equals(GameMIDlet.instance));
        // equals is false for null and for other objects, and throws in neither case.
        assertFalse(GameMIDlet.instance.equals(null));
        assertFalse(GameMIDlet.instance.equals(new Object()));
    }

    @Test
    public void appPropertiesCheckNeverPasses() {
        String[] keys = {"", "1.0.0", "Game", " key "};
        for (int i = 0; i < keys.length; i++) {
            Hashtable h = new Hashtable();
            // With each of these keys the table stays empty, and flags[0] follows the sign of the
            // result, '1' only for a positive one.
            int val = TrigTable.checkAppProperties(GameMIDlet.instance, h, keys[i], i);
            assertTrue(h.isEmpty());
            assertEquals(val > 0 ? '1' : '0', GameState.flags[0]);
        }

        // A null key records a negative verdict
        Hashtable h = new Hashtable();
        int val = TrigTable.checkAppProperties(GameMIDlet.instance, h, null, 0);
        assertTrue(val < 0);
        // The negative value is stored as its string under the versionKey string.
        assertEquals("" + val, h.get(new String(GameState.versionKey)));
        assertEquals('0', GameState.flags[0]);
    }

    @Test
    public void verifyPropertyAnswersHeldPropertiesAndRejectsMissingOnes() {
        Hashtable h = new Hashtable();
        // A property that the emulator holds gives a positive value, leaves the table empty and
        // sets flags[2] to '1'.
        assertTrue(PngCodec.verifyProperty(GameMIDlet.instance, h, "MIDlet-Vendor", 1) > 0);
        assertTrue(h.isEmpty());
        assertEquals('1', GameState.flags[2]);

        // Looked for in the descriptor, the system properties and the jar's manifest
        int val = PngCodec.verifyProperty(GameMIDlet.instance, h, "Held-Nowhere", 1);
        assertTrue(val < 0);
        // A missing property stores its negative value under the checkKey string.
        assertEquals("" + val, h.get(new String(GameState.checkKey)));
        assertEquals('0', GameState.flags[2]);
    }
}
