/*
 * Draws into the main screen's graphics. drawFullFrame paints the background over the whole screen
 * and then the cursor, while flushBuffer only erases the cursor's last square and paints the new
 * one. Both draw the cursor through drawCursor, which records where it drew. flushBuffer therefore
 * leaves a clean scene only if every frame since the last full draw went through these methods.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws the scene, a background with the cursor, into the main screen's off-screen buffer.
 */
public final class Renderer {

    // Colours and size of the scene
    public static final int BACKGROUND = 0x102040;
    public static final int CURSOR = 0xffcc00;
    public static final int CURSOR_SIZE = 8;

    // Where the cursor was last drawn
    private static int lastX, lastY;

    /**
     * Draws the whole frame into the main screen's graphics.
     */
    public static void drawFullFrame() {
        drawFullFrame(GameState.mainScreen.graphics);
    }

    /**
     * Fills the screen with the background and draws the cursor into g.
     */
    public static void drawFullFrame(Graphics g) {
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, GameState.mainScreen.getWidth(), GameState.mainScreen.getHeight());
        drawCursor(g);
    }

    /**
     * Redraws only the cursor: its last place in the background colour, then its new place.
     */
    public static void flushBuffer() {
        Graphics g = GameState.mainScreen.graphics;
        g.setColor(BACKGROUND);
        // Erases at the remembered place rather than the current cursor, so a cursor that moved
        // leaves no trail.
        g.fillRect(lastX, lastY, CURSOR_SIZE, CURSOR_SIZE);
        drawCursor(g);
    }

    // Draws the cursor at its place and remembers it
    private static void drawCursor(Graphics g) {
        lastX = GameState.cursorX;
        lastY = GameState.cursorY;
        g.setColor(CURSOR);
        g.fillRect(lastX, lastY, CURSOR_SIZE, CURSOR_SIZE);
    }
}
