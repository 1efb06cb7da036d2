/*
 * Runs the game once in the headless emulator and drives it through key, pointer, lifecycle,
 * displayable and size events. After each event it waits a few 50 ms frames before checking the
 * cursor and the painted screen. All tests share the one running game, so each reads the cursor's
 * position first and checks changes relative to it rather than fixed places.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameLoopTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    private static void assertFrameShown() {
        int[] screen = Host.screen();
        // Pixel 0,0 shows the background and the cursor's corner pixel shows the cursor, which
        // proves that a whole frame reached the display.
        assertEquals(Renderer.BACKGROUND, Host.pixel(screen, 0, 0));
        assertEquals(Renderer.CURSOR, Host.pixel(screen, GameState.cursorX, GameState.cursorY));
    }

    @Test
    public void firstFrameReachesTheScreen() {
        assertFrameShown();
    }

    @Test
    public void heldDirectionMovesTheCursorUntilReleasedAndATapMovesItOnce() throws Exception {
        int key = GameState.mainScreen.getKeyCode(Canvas.RIGHT);
        int start = GameState.cursorX;
        Host.display().keyPressed(key);
        Host.frames(3);
        // The test asks for at least two steps rather than an exact count, since how many loop
        // passes fit in three frame times depends on thread timing.
        assertTrue(GameState.cursorX - start >= 2 * InputHandler.STEP);
        Host.display().keyReleased(key);
        Host.frames(1);
        int stopped = GameState.cursorX;
        Host.frames(3);
        // x stays still for three more frames, so the release cleared the held bit.
        assertEquals(stopped, GameState.cursorX);
        assertFrameShown();

        // A press released before the next frame
        key = GameState.mainScreen.getKeyCode(Canvas.UP);
        int y = GameState.cursorY;
        Host.display().keyPressed(key);
        Host.display().keyReleased(key);
        Host.frames(3);
        // Exactly one step: the press reached pressedActions, so one frame moved the cursor even
        // though the key was already up.
        assertEquals(y - InputHandler.STEP, GameState.cursorY);
    }

    @Test
    public void dragMovesTheCursorAndClearsTheDeltas() throws Exception {
        int x = GameState.cursorX, y = GameState.cursorY;
        Host.display().pointerPressed(50, 50);
        Host.display().pointerDragged(60, 70);
        Host.frames(2);
        // The drag of 10 by 20 from the press point is applied once, and the deltas are cleared
        // after being applied.
        assertEquals(x + 10, GameState.cursorX);
        assertEquals(y + 20, GameState.cursorY);
        assertEquals(0, GameScreen.dragDeltaX);
        assertEquals(0, GameScreen.dragDeltaY);

        // Past the left edge the cursor wraps to the right
        Host.display().pointerDragged(59 - x - 10, 70);
        Host.display().pointerReleased(59 - x - 10, 70);
        Host.frames(2);
        assertEquals(GameState.screenWidth - 1, GameState.cursorX);
        assertFrameShown();
    }

    @Test
    public void pauseAppStopsTheFramesAndStartAppResumesThem() throws Exception {
        int key = GameState.mainScreen.getKeyCode(Canvas.DOWN);
        int y = GameState.cursorY;
        Host.midlet().pauseApp();
        assertTrue(GameState.paused);
        Host.display().keyPressed(key);
        Host.frames(3);
        assertEquals(y, GameState.cursorY);

        // A resume draws the whole frame again
        GameState.mainScreen.graphics.fillRect(0, 0, GameState.screenWidth, GameState.cursorY);
        Host.midlet().startApp();
        Host.frames(2);
        Host.display().keyReleased(key);
        assertFalse(GameState.paused);
        // The DOWN press recorded while paused moves the cursor once frames resume.
        assertTrue(GameState.cursorY != y);
        assertFrameShown();
    }

    @Test
    public void anotherDisplayablePausesTheGameAndTheMainScreenResumesIt() throws Exception {
        GameMIDlet.setDisplay(new Form("Other"));
        Host.frames(2);
        assertTrue(GameState.paused);
        GameMIDlet.showMainScreen();
        Host.frames(2);
        assertFalse(GameState.paused);
        assertFrameShown();
    }

    @Test
    public void portraitSizeIsLaidOutAndLandscapeOrEmptyIsRejected() throws Exception {
        // The emulator replaces the screen buffer and hands the canvas the device's size
        Host.display().sizeChanged();
        Host.frames(3);
        // After the emulator's own size, the layout completes and screenState returns to 0.
        assertEquals(0, GameState.screenState);
        assertEquals(GameState.mainScreen.getWidth(), GameState.screenWidth);
        assertFrameShown();

        GameState.mainScreen.sizeChanged(320, 240);
        // A landscape size is rejected with -1; the state is reset by hand so that the next call's
        // verdict can be seen.
        assertEquals(-1, GameState.screenState);
        GameState.screenState = 0;
        // A zero height is rejected as well.
        GameState.mainScreen.sizeChanged(240, 0);
        assertEquals(-1, GameState.screenState);
    }
}
