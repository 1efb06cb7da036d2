/**
 * Colour conversions for the 16-bit pixel format.
 */
public final class ColorUtil {

    /**
     * Converts a 0xAARRGGBB colour to an ARGB 4444 pixel, keeping the top four bits of each
     * channel.
     */
    public static int convertColor(int argb) {
        // Each shift moves one channel's high nibble into place. For 0xFF8040C0, alpha gives
        // 0xf000, red 0x0800, green 0x0040 and blue 0x000c, so the result is 0xf84c.
        return ((argb >>> 16) & 0xf000)
                | ((argb >>> 12) & 0x0f00)
                | ((argb >>> 8) & 0x00f0)
                | ((argb >>> 4) & 0x000f);
    }
}
