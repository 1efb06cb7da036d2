import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// MIDlet entry point. Creates the game state, shows the main screen and
// starts the main game thread. Pauses and resumes the game when the
// application manager pauses or restarts the MIDlet.
public class GameMIDlet extends MIDlet {

    // Set when the game has been paused by the system
    public static volatile boolean pausedBySystem = false;

    public static volatile long lastPauseTime = 0;

    // The running MIDlet instance
    public static GameMIDlet instance;

    // An instance of the main game thread
    public Thread gameThread;

    public GameMIDlet() {
        byte[] b;
        instance = this;

        // Initialises the string version of titleData
        b = (byte[]) GameState.titleData;
        // titleData holds a byte array until this point and a String afterwards. Any code reading
        // it after construction must treat it as a String.
        GameState.titleData = new String(b);

        // Creates the game state and sets the main screen to be
        // current
        Display disp = Display.getDisplay(this);
        GameState main = new GameState();
        disp.setCurrent(GameState.mainScreen);

        // Clears the stop and quit requests
        GameState.stopRequested = false;
        GameState.quitRequested = false;
        GameState.running = false;

        // Creates and starts the main thread
        gameThread = new Thread(main);
        // The stop, quit and running flags are cleared before the thread starts, so the thread
        // never sees a stale request.
        gameThread.start();
    }

    // Resumes the game when the application is started or restarted
    public void startApp() {
        if (GameState.paused) {
            GameState.resumeGame();
        }
    }

    // Invoked when the application manager pauses the MIDlet, for
    // example on an incoming phone call. The game is paused
    public void pauseApp() {
        if (!GameState.paused) {
            GameState.pauseGame();
            pausedBySystem = true;
        }
        // Reports the paused state to the application manager even when the game was already
        // paused.
        notifyPaused();
    }

    // Invoked by the application manager when the MIDlet is about to
    // be destroyed
    public void destroyApp(boolean isConditional) {
        long delay;

        // Asks the main thread to stop
        GameState.quitRequested = true;
        GameState.stopRequested = true;
        // Gives the main thread a few milliseconds to see the stop flags before the MIDlet is
        // destroyed. If the sleep throws, notifyDestroyed is not called.
        delay = 10;
        if (isConditional) {
            delay = 5;
        }
        try {
            Thread.sleep(delay);
            notifyDestroyed();
        } catch (Exception ex) {
            return;
        }
    }

    // Sets the current Displayable object (screen) on the display
    public static void setDisplay(Displayable screen) {
        Display disp = Display.getDisplay(instance);
        disp.setCurrent(screen);
    }

    // Shows the game canvas as the main screen
    public static void showMainScreen() {

        // Displays the canvas
        Display disp = Display.getDisplay(instance);
        disp.setCurrent(GameState.mainScreen);
    }

    /**
     * Returns null when no property with that key is defined.
     */
    public static String getSystemProperty() {

        // Builds the property key from its stored bytes
        String key = new String(Constants.systemPropertyKey);

        return System.getProperty(key);
    }

    /**
     * Null is never equal. If the comparison throws, equality falls back to object identity.
     */
    public boolean equals(Object other) {
        try {
            if (other == null) {
                return false;
            }
            return GameState.matches(other);
        } catch (Exception ex) {

            // Applies a basic equality check
            return super.equals(other);
        }
    }
}
