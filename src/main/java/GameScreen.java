import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A full-screen canvas that draws into the GameCanvas off-screen buffer and pushes each frame with
 * flushGraphics.
 */
public final class GameScreen extends GameCanvas {

    public Graphics graphics = null;
    public GameScreen() {
        // false keeps game key presses delivered to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);
        initGraphics();
    }

    // Initialises the graphics object used by the canvas
    public final void initGraphics() {

        // Initialises the graphics object
        graphics = null;

        // Displays the canvas in full screen mode
        setFullScreenMode(true);

        // Retrieves the graphics object
        graphics = getGraphics();
    }

    /**
     * Draws the off-screen buffer, which is how flushGraphics brings each frame to the screen.
     */
    public final void paint(Graphics g) {
        super.paint(g);
    }

    public final void renderFrame(boolean withRepaint) {
        // States -1, 0 and 1 take the normal drawing path. State 2 and above is drawn by
        // GameState.drawScreen.
        if (GameState.screenState < 2) {

            // Normal running
            if (!withRepaint) {
                Renderer.flushBuffer();
            } else {
                Renderer.drawFullFrame();
            }

            // A pending single repaint after a resize has now been done
            if (GameState.screenState == 1) {
                // Cleared after that one frame, so later frames stay on the normal path.
                GameState.screenState = 0;
            }
        } else {
            GameState.drawScreen(graphics);
        }

        // Flushes the buffered graphics to the display
        flushGraphics();
    }

    public final void keyPressed(int keyCode) {
        InputHandler.onKeyPressed(keyCode, this);
    }

    public final void keyReleased(int keyCode) {
        InputHandler.onKeyReleased(keyCode, this);
    }

    public final void keyRepeated(int keyCode) {
        if (GameState.inputLocked) {
            return;
        }
        // Only the four directions repeat, and each repeat is sent as a fresh press. Other keys
        // ignore repeats.
        int type = this.getGameAction(keyCode);
        switch (type) {
            case Canvas.UP:
                keyPressed(keyCode);
                break;
            case Canvas.RIGHT:
                keyPressed(keyCode);
                break;
            case Canvas.DOWN:
                keyPressed(keyCode);
                break;
            case Canvas.LEFT:
                keyPressed(keyCode);
                break;
        }
    }
    public static int lastPointerX, lastPointerY;
    public static int dragDeltaX, dragDeltaY;
    public static boolean pointerHeld = false;

    public final void pointerPressed(int mx, int my) {
        lastPointerX = mx;
        lastPointerY = my;
    }

    public final void pointerDragged(int mx, int my) {
        // Deltas accumulate across drag events until something else resets them. The press handler
        // sets the reference point, so the first drag does not jump.
        dragDeltaX += mx - lastPointerX;
        dragDeltaY += my - lastPointerY;
        lastPointerX = mx;
        lastPointerY = my;
        pointerHeld = true;
    }

    public final void pointerReleased(int mx, int my) {
        // Releasing leaves the accumulated deltas untouched.
        pointerHeld = false;
    }

    // Resumes the game when the screen is shown again
    public final synchronized void showNotify() {
        if (GameState.paused) {
            GameState.resumeGame();
        }
    }

    // Pauses the game and sets a pause flag when the screen loses focus
    public final synchronized void hideNotify() {
        if (!GameState.paused) {
            GameState.pauseGame();

            // Records that the game was paused from outside
            GameMIDlet.pausedBySystem = true;
        }
    }

    public final void sizeChanged(int width, int height) {
        // Rejected sizes set screenState to -1 and skip relayout. Otherwise the state becomes 2,
        // or 1 if a repaint was already pending.
        if (GameState.orientation > 0 && GameState.screenWidth > GameState.minWidth && GameState.orientation == 1) {
            // Ignores sizes that are not portrait or are empty
            if (width >= height || height == 0 || width == 0) {
                GameState.screenState = -1;
                return;
            }

            if (GameState.screenState < 1) {

                // Sets this unless it has just been rotated
                GameState.screenState = 2;

                // Cancels any drag in progress
                InputHandler.cancelDrag();
            } else {

                // Waits for a single repaint before normal running
                GameState.screenState = 1;
            }
            GameState.relayout();
        }
    }
}
