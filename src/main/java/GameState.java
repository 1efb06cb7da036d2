/*
 * Holds the game's state in static fields shared by the game thread and by the callers that pause,
 * resume, resize and stop it. The constructor creates the main screen and centres the cursor. run
 * then loops every 50 ms: it takes input through InputHandler.applyInput and draws through
 * mainScreen.renderFrame until stopRequested is set or the thread is interrupted. pauseGame and
 * resumeGame only flip volatile flags that the loop reads. Every cursor move goes through
 * moveCursor, which wraps the position into the screen with TrigTable.positiveModulo. The property
 * checks store their verdicts under the strings made from versionKey and checkKey.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The game's shared state and its main loop, run on GameMIDlet's game thread.
 */
public final class GameState implements Runnable {

    /**
     * The title: a byte array until GameMIDlet's constructor turns it into a String.
     */
    public static Object titleData = new byte[0];

    /**
     * The canvas that the game draws on.
     */
    public static GameScreen mainScreen;

    // Loop control, shared between the game thread and the MIDlet's callers
    public static volatile boolean stopRequested = false;
    public static volatile boolean quitRequested = false;
    /**
     * Set by run on entry and cleared only after its loop exits, so it tells whether the loop is
     * live; Host.start and DestroyAppTest poll it.
     */
    public static volatile boolean running = false;
    /**
     * While true, the loop still sleeps 50 ms per pass but skips input and drawing, so keys
     * pressed meanwhile wait in InputHandler's bits.
     */
    public static volatile boolean paused = false;
    public static volatile boolean inputLocked = false;

    // Set when the next frame must be drawn in full
    public static volatile boolean repaintRequested = false;

    /**
     * -1 rejected size, 0 normal running, 1 one full repaint pending, 2 new layout to draw.
     */
    public static volatile int screenState = 0;

    // 1 when the game is laid out for portrait screens
    public static int orientation = 0;

    // Width of the screen
    public static int screenWidth = 0;

    // Narrowest width that the game lays out for
    public static int minWidth = 0;

    // Position of the cursor's top left corner
    public static int cursorX, cursorY;

    // Bytes of the application property keys and of the descriptor resource path
    public static byte[] versionKey = new byte[]{
        (byte) 77, (byte) 73, (byte) 68, (byte) 108, (byte) 101,
        (byte) 116, (byte) 45, (byte) 86, (byte) 101, (byte) 114,
        (byte) 115, (byte) 105, (byte) 111, (byte) 110
    };
    public static byte[] altVersionKey = new byte[]{
        (byte) 77, (byte) 73, (byte) 68, (byte) 108, (byte) 101,
        (byte) 116, (byte) 45, (byte) 78, (byte) 97, (byte) 109,
        (byte) 101
    };
    public static byte[] majorKey = new byte[]{
        (byte) 77, (byte) 105, (byte) 99, (byte) 114, (byte) 111,
        (byte) 69, (byte) 100, (byte) 105, (byte) 116, (byte) 105,
        (byte) 111, (byte) 110, (byte) 45, (byte) 80, (byte) 114,
        (byte) 111, (byte) 102, (byte) 105, (byte) 108, (byte) 101
    };
    public static byte[] minorKey = new byte[]{
        (byte) 77, (byte) 105, (byte) 99, (byte) 114, (byte) 111,
        (byte) 69, (byte) 100, (byte) 105, (byte) 116, (byte) 105,
        (byte) 111, (byte) 110, (byte) 45, (byte) 67, (byte) 111,
        (byte) 110, (byte) 102, (byte) 105, (byte) 103, (byte) 117,
        (byte) 114, (byte) 97, (byte) 116, (byte) 105, (byte) 111,
        (byte) 110
    };
    /**
     * PropertyChecksTest expects PngCodec.verifyProperty's negative verdict under the string made
     * from these bytes.
     */
    public static byte[] checkKey = new byte[]{
        (byte) 77, (byte) 73, (byte) 68, (byte) 108, (byte) 101,
        (byte) 116, (byte) 45, (byte) 74, (byte) 97, (byte) 114,
        (byte) 45, (byte) 83, (byte) 105, (byte) 122, (byte) 101
    };
    public static byte[] resourcePath = new byte[]{
        (byte) 47, (byte) 77, (byte) 69, (byte) 84, (byte) 65,
        (byte) 45, (byte) 73, (byte) 78, (byte) 70, (byte) 47,
        (byte) 77, (byte) 65, (byte) 78, (byte) 73, (byte) 70,
        (byte) 69, (byte) 83, (byte) 84, (byte) 46, (byte) 77,
        (byte) 70
    };

    /**
     * Verdicts of the property checks, '1' or '0'.
     */
    public static char[] flags = new char[3];

    /**
     * Creates the main screen and lays the game out for its width.
     */
    public GameState() {
        mainScreen = new GameScreen();
        // moveCursor wraps x by screenWidth, so the width is read here before the cursor is
        // placed.
        screenWidth = mainScreen.getWidth();
        orientation = 1;
        minWidth = 96;

        // Starts with the cursor in the middle of the screen
        cursorX = screenWidth / 2;
        // Integer division: a 240 by 320 screen puts the cursor's corner at 120, 160.
        cursorY = mainScreen.getHeight() / 2;
    }

    /**
     * Runs one frame about every 50 ms until a stop is requested.
     */
    public void run() {
        boolean withRepaint;
        // Set before the loop so that a thread polling running sees the loop live at once; the
        // first frame is then forced to draw in full.
        running = true;
        repaintRequested = true;
        // stopRequested is volatile, so a stop set by another thread is seen on the next pass; at
        // most one more frame is drawn after it.
        while (!stopRequested) {
            if (!paused) {
                // Input is applied before drawing, so each frame shows the cursor at that frame's
                // position.
                InputHandler.applyInput();

                // Draws in full on the first frame, after a resume and after a resize
                withRepaint = repaintRequested || screenState == 1;
                // Cleared before renderFrame rather than after it, so a resume that sets the flag
                // during the draw still forces the next frame in full instead of being lost.
                repaintRequested = false;
                mainScreen.renderFrame(withRepaint);
            }
            try {
                // This is a fixed sleep, not a frame deadline, so the real period is 50 ms plus
                // the time the frame's work takes.
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                // An interrupt ends the loop just as a stop request would, and running is still
                // cleared below.
                break;
            }
        }
        running = false;
    }

    /**
     * Pauses the game.
     */
    public static void pauseGame() {
        paused = true;
    }

    /**
     * Resumes the game with a full repaint.
     */
    public static void resumeGame() {
        // The repaint is requested before paused is cleared, so the first frame after the resume
        // always sees it and draws in full.
        repaintRequested = true;
        paused = false;
    }

    /**
     * Returns true when other is the running MIDlet.
     */
    public static boolean matches(Object other) {
        // Compares identity rather than calling equals, so only the exact object held in
        // GameMIDlet.instance matches.
        return other == GameMIDlet.instance;
    }

    /**
     * Lays the game out for the screen's new size.
     */
    public static void relayout() {
        // The resize replaced the off-screen buffer, so its graphics are taken again
        mainScreen.initGraphics();
        // Read again because the resize changed the width, which moveCursor uses as the modulus
        // for x.
        screenWidth = mainScreen.getWidth();

        // Brings the cursor back inside the screen
        moveCursor(0, 0);
    }

    /**
     * Moves the cursor by dx, dy, wrapping at the screen edges.
     */
    public static void moveCursor(int dx, int dy) {
        // With a width of 240, cursorX 2 moved by -4 gives -2, which wraps to 238.
        cursorX = TrigTable.positiveModulo(cursorX + dx, screenWidth);
        cursorY = TrigTable.positiveModulo(cursorY + dy, mainScreen.getHeight());
    }

    /**
     * Draws the whole frame at the new size into g, then asks for one more full frame.
     */
    public static void drawScreen(Graphics g) {
        Renderer.drawFullFrame(g);
        // run draws the whole frame while screenState is 1, so the next pass repaints in full as
        // well.
        screenState = 1;
    }
}
