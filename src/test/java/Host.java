/*
 * Launches the MIDlet through MicroEmulator's Headless launcher, with an in-memory record store
 * and the system class loader. It then reaches the running MIDlet and its display through
 * MIDletBridge. frames waits in wall-clock time rather than counting loop passes, and screen
 * paints the display into an image so that its pixels can be read.
 */
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's Headless launcher with the MIDlet descriptor, and drives it
 * as the emulator does.
 */
final class Host {

    static void start() throws InterruptedException {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "GameMIDlet"});
        // Waits for the loop's first frames
        for (int i = 0; i < 100 && !GameState.running; i++) {
            Thread.sleep(20);
        }
        // The polling gives up after 100 tries of 20 ms, about 2 s, even if the loop has not
        // started; four more frames then let the first ones be drawn.
        frames(4);
    }

    static MIDletAccess midlet() {
        return MIDletBridge.getMIDletAccess();
    }

    static DisplayAccess display() {
        return midlet().getDisplayAccess();
    }

    // Sleeps for about n frames of the loop
    static void frames(int n) throws InterruptedException {
        // One 50 ms loop period per frame plus 30 ms of slack, so 3 frames wait 180 ms.
        Thread.sleep(n * 50 + 30);
    }

    // The screen as the display paints it
    static int[] screen() {
        int w = GameState.mainScreen.getWidth(), h = GameState.mainScreen.getHeight();
        Image img = Image.createImage(w, h);
        display().paint(img.getGraphics());
        int[] argb = new int[w * h];
        img.getRGB(argb, 0, w, 0, 0, w, h);
        return argb;
    }

    static int pixel(int[] screen, int x, int y) {
        // The index is row-major, and the alpha byte is masked off so results compare with
        // Renderer's 0xRRGGBB colours.
        return screen[y * GameState.mainScreen.getWidth() + x] & 0xffffff;
    }
}
