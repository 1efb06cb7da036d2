/*
 * Builds small indexed images in the packed format that PngCodec reads and checks its two decoders
 * against the palette used to build them. decodeIndexed is checked at all four bit depths, with
 * and without transparency, and mirrored left to right. createImageFromPng is checked on a started
 * emulator for 2 and 256 colours. The palette puts index i straight into the red and green
 * nibbles, so every expected pixel follows from the index alone.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PngCodecTest {

    private static final int WIDTH = 10, HEIGHT = 3;

    // Palette entry i: red nibble i >> 4, green nibble i & 15, blue nibble 8
    private static int rgb(int i) {
        // Each nibble sits in the top of its channel: i = 0x35 gives 0x305080.
        return ((i & 0xf0) << 16) | ((i & 0x0f) << 12) | 0x80;
    }

    private static int index(int x, int y, int colors) {
        return (x * 3 + y * 7) % colors;
    }

    // The packed format: sizes, colour count, transparency flag, palette, then zlib scan lines
    private static byte[] pack(int colors, boolean transparent) {
        // This is the smallest PNG bit depth that holds the count: 16 colours take 4 bits, and 17
        // or more take 8.
        int bits = colors <= 2 ? 1 : colors <= 4 ? 2 : colors <= 16 ? 4 : 8;
        // Rounds up to whole bytes: 10 pixels at 2 bits need 20 bits, so 3 bytes.
        int lineBytes = (WIDTH * bits + 7) / 8;
        // Each line carries one extra leading byte, the filter type, which is left 0.
        byte[] lines = new byte[(lineBytes + 1) * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int bit = x * bits;
                // Packs from the high bit down: at 2 bits, pixel 1 starts at bit 2 and is shifted
                // left by 8 - 2 - 2 = 4.
                lines[y * (lineBytes + 1) + 1 + bit / 8] |= index(x, y, colors) << (8 - bits - bit % 8);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(lines);
        deflater.finish();
        // The 64 spare bytes leave room for the zlib header and checksum and for any growth of
        // such short input.
        byte[] zlib = new byte[lines.length + 64];
        int zlibLength = deflater.deflate(zlib);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(WIDTH);
        out.write(0);
        out.write(HEIGHT);
        // 256 colours is written as 0 in this single byte.
        out.write(colors & 0xff);
        out.write(transparent ? 1 : 0);
        for (int i = 0; i < colors; i++) {
            out.write(rgb(i) >> 16);
            out.write(rgb(i) >> 8);
            out.write(rgb(i));
        }
        out.write(zlib, 0, zlibLength);
        return out.toByteArray();
    }

    @Test
    public void decodesEachDepthWithTransparencyAndFlip() {
        int[] colorCounts = {2, 4, 16, 256};
        for (int c = 0; c < colorCounts.length; c++) {
            int colors = colorCounts[c];
            int[] dims = new int[2];
            byte[] data = pack(colors, c % 2 == 1);
            short[] pixels = PngCodec.decodeIndexed(data, false, dims);
            short[] flipped = PngCodec.decodeIndexed(data, true, new int[2]);
            assertEquals(WIDTH, dims[0]);
            assertEquals(HEIGHT, dims[1]);
            for (int x = 0; x < WIDTH; x++) {
                for (int y = 0; y < HEIGHT; y++) {
                    int i = index(x, y, colors);
                    // ARGB 4444, and alpha 0 for the transparent entry 0
                    int expected = (c % 2 == 1 && i == 0) ? 0 : 0xf008 | (i << 4);
                    assertEquals("colors " + colors + " at " + x + "," + y,
                            (short) expected, pixels[x * HEIGHT + y]);
                    assertEquals(pixels[x * HEIGHT + y], flipped[(WIDTH - 1 - x) * HEIGHT + y]);
                }
            }
        }
    }

    @Test
    public void createsImagesIncludingTransparentAndFullPalettes() throws Exception {
        Host.start();
        int[] colorCounts = {2, 256};
        for (int c = 0; c < colorCounts.length; c++) {
            int colors = colorCounts[c];
            Image img = PngCodec.createImageFromPng(pack(colors, c == 0));
            int[] argb = new int[WIDTH * HEIGHT];
            img.getRGB(argb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
            for (int x = 0; x < WIDTH; x++) {
                for (int y = 0; y < HEIGHT; y++) {
                    int i = index(x, y, colors);
                    // createImageFromPng keeps the full 8-bit channels, unlike decodeIndexed's
                    // 4-bit ones.
                    int expected = (c == 0 && i == 0) ? 0 : 0xff000000 | rgb(i);
                    int actual = argb[y * WIDTH + x];
                    // For the transparent entry only the alpha byte is compared, so its colour
                    // bits go unchecked.
                    assertEquals("colors " + colors + " at " + x + "," + y,
                            expected, expected == 0 ? actual & 0xff000000 : actual);
                }
            }
        }
    }
}
