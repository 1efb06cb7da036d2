/*
 * Starts the game in the headless emulator and destroys the MIDlet. It then waits up to 500 ms and
 * checks that the game thread has ended and the loop has cleared running.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DestroyAppTest {

    @Test
    public void destroyAppEndsTheLoop() throws Exception {
        Host.start();
        assertTrue(GameMIDlet.instance.gameThread.isAlive());
        Host.midlet().destroyApp(true);
        GameMIDlet.instance.gameThread.join(500);
        assertFalse(GameMIDlet.instance.gameThread.isAlive());
        assertFalse(GameState.running);
    }
}
