/*
 * Key callbacks set bits in two masks under the class lock. heldActions tracks the keys that are
 * down now, and pressedActions keeps each press until the next frame takes it. Once a frame, the
 * game thread's applyInput merges both masks, clears the pressed bits, adds the pointer drag
 * deltas kept in GameScreen and moves the cursor through GameState.moveCursor. Because of
 * pressedActions, a key tapped and released between two frames still moves the cursor one step.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Records the held game actions and applies them, with the pointer drags, to the cursor once a
 * frame.
 */
public final class InputHandler {

    // Pixels that the cursor moves per frame for a held direction
    public static final int STEP = 4;

    // Game actions held now, and those pressed since the last frame, one bit each
    private static int heldActions, pressedActions;

    /**
     * Records the key's game action as held.
     */
    public static synchronized void onKeyPressed(int keyCode, Canvas screen) {
        // Each game action picks its own bit; keys without an action map to 0 and set bit 0, which
        // applyInput never tests.
        int bit = 1 << screen.getGameAction(keyCode);
        heldActions |= bit;
        pressedActions |= bit;
    }

    /**
     * Records the key's game action as released.
     */
    public static synchronized void onKeyReleased(int keyCode, Canvas screen) {
        // Only the held bit is cleared; a press still waiting in pressedActions is applied on the
        // next frame.
        heldActions &= ~(1 << screen.getGameAction(keyCode));
    }

    /**
     * Clears the drag in progress.
     */
    public static void cancelDrag() {
        GameScreen.dragDeltaX = 0;
        GameScreen.dragDeltaY = 0;
        GameScreen.pointerHeld = false;
    }

    /**
     * Moves the cursor one step for each held direction and by the drag deltas, wrapping at the
     * screen edges.
     */
    public static void applyInput() {
        int actions, dx, dy;

        // Takes the actions held or pressed since the last frame
        synchronized (InputHandler.class) {
            actions = heldActions | pressedActions;
            pressedActions = 0;
        }
        dx = GameScreen.dragDeltaX;
        dy = GameScreen.dragDeltaY;
        // Subtracts what was read instead of zeroing, so drag movement added by another thread
        // between the read and here is kept for the next frame.
        GameScreen.dragDeltaX -= dx;
        GameScreen.dragDeltaY -= dy;
        if ((actions & (1 << Canvas.LEFT)) != 0) {
            dx -= STEP;
        }
        if ((actions & (1 << Canvas.RIGHT)) != 0) {
            dx += STEP;
        }
        if ((actions & (1 << Canvas.UP)) != 0) {
            dy -= STEP;
        }
        if ((actions & (1 << Canvas.DOWN)) != 0) {
            dy += STEP;
        }
        GameState.moveCursor(dx, dy);
    }
}
